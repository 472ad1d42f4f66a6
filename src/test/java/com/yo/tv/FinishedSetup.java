package com.yo.tv;

import android.content.Context;

import com.yo.tv.database.model.LineupItem;
import com.yo.tv.model.Country;
import com.yo.tv.model.MSO;
import com.yo.tv.requests.CountryByIPRequestRunnable;
import com.yo.tv.requests.onboardingRequests.MSORequest;
import com.yo.tv.utils.OnBoardingUtil;
import com.yo.tv.utils.SharedPreferencesUtil;
import com.yo.tv.wrapper.MSOWrapper;

import java.util.concurrent.Callable;

/**
 * Leaves the state a finished onboarding leaves, through the app's own requests against the local
 * server: the country found by IP, its first TV provider set up with its lineup, FINISHEDSETUP.
 */
public final class FinishedSetup
{
    private FinishedSetup()
    {
    }

    public static MSO finish() throws Exception
    {
        final Context context = Singleton.getInstance().getContext();
        final Country[] country = new Country[1];
        new CountryByIPRequestRunnable(new CountryByIPRequestRunnable.CountryByIpCallBack()
        {
            @Override
            public void countryByIpCallback(Country found)
            {
                country[0] = found;
            }

            @Override
            public void countryByIpError()
            {
            }
        }).run();
        SharedPreferencesUtil.savePreferences("region", country[0].getRegionId(), context);
        SharedPreferencesUtil.savePreferences("country", country[0].getCountryId().toLowerCase(), context);
        SharedPreferencesUtil.savePreferences("forcedRegion", country[0].getRegionId(), context);
        SharedPreferencesUtil.savePreferences("forcedCountry", country[0].getCountryId().toLowerCase(), context);

        final MSO[] mso = new MSO[1];
        new MSORequest(country[0].getRegionId(), country[0].getCountryId(), null, null, null, new MSORequest.MSOCallBack()
        {
            @Override
            public void msoRequestCallBack(MSOWrapper msos)
            {
                mso[0] = msos.getMSOs().get(0);
            }

            @Override
            public void msoRequestError()
            {
            }
        }).run();
        OnBoardingUtil.setupMSO(mso[0]);
        Waits.until(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                return LineupItem.countLineups() > 0;
            }
        }, 20000);
        SharedPreferencesUtil.savePreferences("FINISHEDSETUP", true, context);
        return mso[0];
    }
}
