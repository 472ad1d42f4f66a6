package com.yo.tv.requests;

import com.crashlytics.android.Crashlytics;
import com.utility.android.base.logging.AndroidLog;
import com.utility.android.base.network.APIRequest;
import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.model.Country;
import com.yo.tv.parsers.CountryParser;

/**
 * Asks the listings service which country the device is in, judged by its IP address, and
 * reports to the callback on the thread that calls run.
 */
public class CountryByIPRequestRunnable implements Runnable
{
    private static final String TAG = CountryByIPRequestRunnable.class.getSimpleName();

    private CountryByIpCallBack callBack;

    public CountryByIPRequestRunnable(CountryByIpCallBack callBack)
    {
        this.callBack = callBack;
    }

    @Override
    public void run()
    {
        String url = Singleton.getInstance().getContext().getString(R.string.get_country_by_ip);
        Country country;
        try
        {
            // The answer is {"d":[{country}]}; the parser gives null when it cannot read it.
            country = CountryParser.convertStringToCountryByIP(APIRequest.makeGetRequest(url));
        }
        catch (Exception e)
        {
            Crashlytics.logException(e);
            AndroidLog.printStackTrace(TAG, e);
            if (callBack != null)
            {
                callBack.countryByIpError();
            }
            return;
        }

        if (callBack != null)
        {
            if (country == null)
            {
                callBack.countryByIpError();
                return;
            }
            callBack.countryByIpCallback(country);
        }
    }

    public interface CountryByIpCallBack
    {
        public void countryByIpCallback(Country country);
        public void countryByIpError();
    }
}
