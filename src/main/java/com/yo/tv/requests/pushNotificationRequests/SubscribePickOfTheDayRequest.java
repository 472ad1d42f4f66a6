package com.yo.tv.requests.pushNotificationRequests;

import android.support.v4.util.Pair;

import com.crashlytics.android.Crashlytics;
import com.utility.android.base.network.APIRequest;
import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.utils.SharedPreferencesUtil;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Subscribes this device to the daily pick-of-the-day notification.
 * The device is named by its push registration id. Runs on the caller's thread; a failure is only
 * logged.
 */
public class SubscribePickOfTheDayRequest implements Runnable
{
    private String regid;

    public SubscribePickOfTheDayRequest(String regid)
    {
        this.regid = regid;
    }

    @Override
    public void run()
    {
        try
        {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("RegistrationId", regid);
            jsonObject.put("RegionId", SharedPreferencesUtil.loadPreferenceString("region", Singleton.getInstance().getContext()));

            ArrayList<Pair<String, String>> headers = new ArrayList<>();
            headers.add(new Pair<>("Content-Type", "application/json; charset=utf-8"));
            APIRequest.makePostRequest(Singleton.getInstance().getContext().getString(R.string.push_subscribe_pick_of_the_day), null, headers, jsonObject.toString());
        }
        catch(Exception e)
        {
            Crashlytics.logException(e);
            e.printStackTrace();
        }
    }
}
