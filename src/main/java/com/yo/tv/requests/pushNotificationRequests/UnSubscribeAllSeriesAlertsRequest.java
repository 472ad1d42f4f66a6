package com.yo.tv.requests.pushNotificationRequests;

import android.support.v4.util.Pair;

import com.crashlytics.android.Crashlytics;
import com.utility.android.base.network.APIRequest;
import com.yo.tv.R;
import com.yo.tv.Singleton;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Removes every series, channel, new-episode and on-demand alert of this device.
 * The device is named by its push registration id. Runs on the caller's thread; a failure is only
 * logged.
 */
public class UnSubscribeAllSeriesAlertsRequest implements Runnable
{
    private String regid;

    public UnSubscribeAllSeriesAlertsRequest(String regid)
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

            ArrayList<Pair<String, String>> headers = new ArrayList<>();
            headers.add(new Pair<>("Content-Type", "application/json; charset=utf-8"));
            APIRequest.makePostRequest(Singleton.getInstance().getContext().getString(R.string.push_unsubscribe_all_series_alerts), null, headers, jsonObject.toString());
        }
        catch(Exception e)
        {
            Crashlytics.logException(e);
            e.printStackTrace();
        }
    }
}
