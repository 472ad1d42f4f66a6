package com.yo.tv.requests.onboardingRequests;

import com.utility.android.base.network.APIRequest;
import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.model.Country;
import com.yo.tv.parsers.CountryParser;
import com.yo.tv.utils.RequestUtil;

import java.util.ArrayList;

/**
 * Fetches the list of countries offered during onboarding and reports it to the callback on the
 * thread that calls run.
 */
public class CountryRequestRunnable implements Runnable
{
    private CountryRequestCallBack callBack;

    public CountryRequestRunnable(CountryRequestCallBack callBack)
    {
        this.callBack = callBack;
    }

    @Override
    public void run()
    {
        String url = Singleton.getInstance().getContext().getString(R.string.get_countries);
        ArrayList<Country> countries = null;
        try
        {
            countries = CountryParser.convertStringToCountryList(APIRequest.makeGetRequest(url, null, RequestUtil.getSecurityUserAgent(), null));
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        // A null callback discards the result; a failed request is an error, an empty list is not.
        if(callBack != null)
        {
            if(countries != null)
            {
                callBack.countryRequestCallback(countries);
            }
            else
            {
                callBack.countryRequestError();
            }
        }
    }

    public interface CountryRequestCallBack
    {
        public void countryRequestCallback(ArrayList<Country> countryList);
        public void countryRequestError();
    }
}
