package com.yo.tv.services;

import android.content.Context;

import com.activeandroid.query.Select;
import com.crashlytics.android.Crashlytics;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.utility.android.base.logging.AndroidLog;
import com.utility.android.base.network.APIRequest;
import com.yo.tv.R;
import com.yo.tv.database.model.Schedule;
import com.yo.tv.gridyolo.model.Scheduler;
import com.yo.tv.parsers.YoTvNowAndNextParser;
import com.yo.tv.utils.RequestUtil;
import com.yo.tv.utils.SharedPreferencesUtil;
import com.yo.tv.utils.UnixTimeStamp;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Supplies the schedules of the grid's channels for a time range: from the database when the range
 * has been loaded before, otherwise from the server, whose answer is then saved in the background.
 */
public class ScheduleFetcher
{
    private static final String TAG = ScheduleFetcher.class.getSimpleName();

    /**
     * Returns the schedules that overlap [startTime, endTime), grouped by source id and ordered by
     * start time within a source, or null when they could not be fetched.
     */
    public static List<Schedule> getAllScheduleForTimeRange(Context context, long startTime, long endTime)
    {
        if(SharedPreferencesUtil.checkIfTimeRangeExists(startTime) && SharedPreferencesUtil.checkIfTimeRangeExists(endTime - 1))
        {
            return new Select().from(Schedule.class)
                    .where("StartUnixTime < ? AND EndUnixTime > ?", endTime, startTime)
                    .orderBy("sourceId ASC, StartUnixTime ASC")
                    .execute();
        }

        try
        {
            String searchTime = UnixTimeStamp.convertUnixTimeToGSFormat(startTime, 0);
            String url = context.getString(R.string.get_schedules_range,
                    URLEncoder.encode(SharedPreferencesUtil.loadPreferenceString("region", context), "UTF-8"),
                    URLEncoder.encode(Scheduler.getShortSourceList().toString(), "UTF-8"),
                    URLEncoder.encode(searchTime, "UTF-8"),
                    URLEncoder.encode(UnixTimeStamp.convertUnixTimeToGSFormat(endTime, 0), "UTF-8"));
            JsonNode rootNode = new ObjectMapper().readTree(APIRequest.makeGetRequest(url, null, RequestUtil.getSecurityUserAgent(), null));

            // The parser hands a copy to the database thread, which records the range once saved.
            ArrayList<Schedule> schedules = YoTvNowAndNextParser.addScheduleAndProgramsToDatabasePostPoned(rootNode.get("programs"),
                    rootNode.get("schedules"), startTime, endTime);
            Collections.sort(schedules, new Comparator<Schedule>()
            {
                @Override
                public int compare(Schedule lhs, Schedule rhs)
                {
                    if(lhs.getSourceId() != rhs.getSourceId())
                    {
                        return lhs.getSourceId() < rhs.getSourceId() ? -1 : 1;
                    }
                    return lhs.get_startUnixTimeLong() < rhs.get_startUnixTimeLong() ? -1 : (lhs.get_startUnixTimeLong() == rhs.get_startUnixTimeLong() ? 0 : 1);
                }
            });
            return schedules;
        }
        catch(Exception e)
        {
            Crashlytics.logException(e);
            AndroidLog.printStackTrace(TAG, e);
            return null;
        }
    }
}
