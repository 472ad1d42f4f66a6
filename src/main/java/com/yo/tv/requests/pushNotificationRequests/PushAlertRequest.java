package com.yo.tv.requests.pushNotificationRequests;

import android.support.v4.util.Pair;

import com.crashlytics.android.Crashlytics;
import com.utility.android.base.network.APIRequest;
import com.yo.tv.Singleton;
import com.yo.tv.utils.SharedPreferencesUtil;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The POST every push alert (un)subscription makes: a JSON body of the given name/value pairs (the
 * device named by its push registration id), then the user's region where asked, to the url of the
 * given string resource. Runs on the caller's thread; a failure is only logged.
 */
abstract class PushAlertRequest implements Runnable
{
    private final int urlId;
    private final boolean withRegion;
    private final String[] fields;

    PushAlertRequest(int urlId, boolean withRegion, String... fields)
    {
        this.urlId = urlId;
        this.withRegion = withRegion;
        this.fields = fields;
    }

    @Override
    public void run()
    {
        try
        {
            JSONObject jsonObject = new JSONObject();
            for (int i = 0; i < fields.length; i += 2)
            {
                jsonObject.put(fields[i], fields[i + 1]);
            }
            if (withRegion)
            {
                jsonObject.put("RegionId", SharedPreferencesUtil.loadPreferenceString("region", Singleton.getInstance().getContext()));
            }

            ArrayList<Pair<String, String>> headers = new ArrayList<>();
            headers.add(new Pair<>("Content-Type", "application/json; charset=utf-8"));
            APIRequest.makePostRequest(Singleton.getInstance().getContext().getString(urlId), null, headers, jsonObject.toString());
        }
        catch(Exception e)
        {
            Crashlytics.logException(e);
            e.printStackTrace();
        }
    }
}
