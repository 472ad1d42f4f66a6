package com.yo.tv.requests;

import com.yo.tv.Singleton;
import com.yo.tv.database.model.Schedule;
import com.yo.tv.services.RequestChannelData;
import com.yo.tv.utils.SharedPreferencesUtil;
import com.yo.tv.utils.UnixTimeStamp;

import java.util.ArrayList;

/**
 * Fetches the Now and Next schedules of one page of channels of the saved region, starting with
 * the programmes on air at the start time.
 */
public class ScheduleRequest implements Runnable
{
    private ScheduleReqestCallBack callBack;
    private String sourceId;
    private String startTime;

    public ScheduleRequest(ScheduleReqestCallBack callBack)
    {
        this.callBack = callBack;
    }

    /**
     * @param sourceId source ids of the page, e.g. "[101, 102]"
     */
    public void setSourceId(String sourceId)
    {
        this.sourceId = sourceId;
    }

    /**
     * @param startTime start in milliseconds, as text
     */
    public void setStartTime(String startTime)
    {
        this.startTime = startTime;
    }

    @Override
    public void run()
    {
        ArrayList<Schedule> schedules = null;
        try
        {
            schedules = RequestChannelData.requestSchedules(
                    SharedPreferencesUtil.loadPreferenceString("region", Singleton.getInstance().getContext()), sourceId,
                    UnixTimeStamp.convertUnixTimeToGSFormat(Long.parseLong(startTime), 0),
                    String.valueOf(Singleton.NOWNEXT_SCHEDULES_PER_CHANNEL));
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        if(callBack != null)
        {
            if(schedules != null)
            {
                callBack.scheduleRequestCallBack(schedules);
            }
            else
            {
                callBack.scheduleRequestError();
            }
        }
    }

    public interface ScheduleReqestCallBack
    {
        public void scheduleRequestCallBack(ArrayList<Schedule> schedules);
        public void scheduleRequestError();
    }
}
