package com.yo.tv.requests.pushNotificationRequests;

import android.support.v4.util.Pair;

import com.crashlytics.android.Crashlytics;
import com.utility.android.base.network.APIRequest;
import com.yo.tv.R;
import com.yo.tv.Singleton;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Removes this device's on-demand alert for a series.
 * The device is named by its push registration id. Runs on the caller's thread; a failure is only
 * logged.
 */
public class UnSubscribeVODAlertRequest implements Runnable
{
    private String seriesId;
    private String regid;

    public UnSubscribeVODAlertRequest(String seriesId, String regid)
    {
        this.seriesId = seriesId;
        this.regid = regid;
    }

    @Override
    public void run()
    {
        try
        {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("RegistrationId", regid);
            jsonObject.put("SeriesId", seriesId);

            ArrayList<Pair<String, String>> headers = new ArrayList<>();
            headers.add(new Pair<>("Content-Type", "application/json; charset=utf-8"));
            APIRequest.makePostRequest(Singleton.getInstance().getContext().getString(R.string.push_unsubscribe_vod_alert), null, headers, jsonObject.toString());
        }
        catch(Exception e)
        {
            Crashlytics.logException(e);
            e.printStackTrace();
        }
    }
}
