package com.yo.tv.requests;

import android.support.v4.util.Pair;

import com.utility.android.base.network.APIRequest;
import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.utils.SharedPreferencesUtil;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Records one user event (a stream or video played, a schedule opened, an ad shown or clicked...)
 * with the ids it concerns. Nothing is reported back.
 */
public class StoreUserEvent implements Runnable
{
    private String eventType;
    private String programID;
    private String scheduleID;
    private String adID;
    private String info;
    private String regionID;

    public StoreUserEvent(String eventType)
    {
        this.eventType = eventType;
    }

    public void setProgramID(String programID)
    {
        this.programID = programID;
    }

    public void setScheduleID(String scheduleID)
    {
        this.scheduleID = scheduleID;
    }

    public void setAdID(String adID)
    {
        this.adID = adID;
    }

    /**
     * Free text of the event, e.g. the stream URL or the video id played.
     */
    public void setInfo(String info)
    {
        this.info = info;
    }

    public void setRegionID(String regionID)
    {
        this.regionID = regionID;
    }

    @Override
    public void run()
    {
        try
        {
            // Ids that were never set are left out of the body.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("UserId", SharedPreferencesUtil.loadPreferenceLong("userid", Singleton.getInstance().getContext()));
            jsonObject.put("DeviceId", 2);
            jsonObject.put("EventType", eventType);
            jsonObject.put("ProgramId", programID);
            jsonObject.put("ScheduleId", scheduleID);
            jsonObject.put("AdId", adID);
            jsonObject.put("Info", info);
            jsonObject.put("RegionId", regionID);

            ArrayList<Pair<String, String>> headers = new ArrayList<>();
            headers.add(new Pair<>("Content-Type", "application/json; charset=utf-8"));
            APIRequest.makePostRequest(Singleton.getInstance().getContext().getString(R.string.store_user_event), null, headers, jsonObject.toString());
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
}
