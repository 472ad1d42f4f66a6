package com.yo.tv.requests;

import com.yo.tv.Singleton;
import com.yo.tv.database.model.Schedule;
import com.yo.tv.services.RequestChannelData;

import java.util.ArrayList;

/**
 * Fetches the schedules of live stream channels in the streams' primary region, starting with
 * the programmes on air at the start time.
 */
public class LiveStreamsScheduleRequest implements Runnable
{
    private String regionId;
    private String startTime;
    private String sourceIds;
    private LiveStreamsCallBack callBack;

    /**
     * @param startTime start as yyyyMMddHHmm, UTC
     * @param sourceIds one source id, or a list such as "[101, 102]"
     */
    public LiveStreamsScheduleRequest(String regionId, String startTime, String sourceIds, LiveStreamsCallBack callBack)
    {
        this.regionId = regionId;
        this.startTime = startTime;
        this.sourceIds = sourceIds;
        this.callBack = callBack;
    }

    @Override
    public void run()
    {
        ArrayList<Schedule> schedules = null;
        try
        {
            schedules = RequestChannelData.requestSchedules(regionId, sourceIds, startTime, String.valueOf(Singleton.SCHEDULES_PER_CHANNEL));
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        if(callBack != null)
        {
            if(schedules != null)
            {
                callBack.liveStreamsCallBack(schedules);
            }
            else
            {
                callBack.liveStreamsError();
            }
        }
    }

    public interface LiveStreamsCallBack
    {
        public void liveStreamsCallBack(ArrayList<Schedule> schedules);
        public void liveStreamsError();
    }
}
