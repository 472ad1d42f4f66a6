package com.yo.tv.requests;

import com.utility.android.base.network.APIRequest;
import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.database.model.Schedule;
import com.yo.tv.services.RequestChannelData;
import com.yo.tv.utils.RequestUtil;
import com.yo.tv.utils.ThreadPoolManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Fetches every schedule of one channel between a start and an end time (both yyyyMMddHHmm, UTC).
 */
public class FullDayRequest implements Runnable
{
    private String sourceId;
    private String regionId;
    private String startTime;
    private String endTime;
    private FullDayCallBack callBack;

    public FullDayRequest(String sourceId, FullDayCallBack callBack)
    {
        this.sourceId = sourceId;
        this.callBack = callBack;
    }

    public void setRegionId(String regionId)
    {
        this.regionId = regionId;
    }

    public void setStartTime(String startTime)
    {
        this.startTime = startTime;
    }

    public void setEndTime(String endTime)
    {
        this.endTime = endTime;
    }

    @Override
    public void run()
    {
        ArrayList<Schedule> schedules = null;
        try
        {
            String url = Singleton.getInstance().getContext().getString(R.string.get_schedules_range, encode(regionId), encode(sourceId),
                    encode(startTime), encode(endTime));
            // Start offsets in the answer count from the requested start time.
            schedules = RequestChannelData.parseSchedules(APIRequest.makeGetRequest(url, null, RequestUtil.getSecurityUserAgent(), null), startTime);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        if(callBack != null)
        {
            // The listing's callbacks scroll and rebuild its list, so they run on the UI thread
            // (after the screen that asked has set its list up).
            final ArrayList<Schedule> result = schedules;
            ThreadPoolManager.getInstance().ScheduleWorkerOnUIThread(new Runnable()
            {
                @Override
                public void run()
                {
                    if(result != null)
                    {
                        callBack.fullDayCallBack(result);
                    }
                    else
                    {
                        callBack.fullDayError();
                    }
                }
            });
        }
    }

    private static String encode(String value) throws UnsupportedEncodingException
    {
        return URLEncoder.encode(value == null ? "" : value, "UTF-8");
    }

    public interface FullDayCallBack
    {
        public void fullDayCallBack(ArrayList<Schedule> schedules);
        public void fullDayError();
    }
}
