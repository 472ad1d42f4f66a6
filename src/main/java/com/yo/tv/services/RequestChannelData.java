package com.yo.tv.services;

import android.content.Context;
import android.util.SparseArray;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.utility.android.base.logging.AndroidLog;
import com.utility.android.base.network.APIRequest;
import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.database.model.Program;
import com.yo.tv.database.model.Schedule;
import com.yo.tv.gridyolo.model.Scheduler;
import com.yo.tv.parsers.YoTvNowAndNextParser;
import com.yo.tv.utils.Pair;
import com.yo.tv.utils.RequestUtil;
import com.yo.tv.utils.SharedPreferencesUtil;
import com.yo.tv.utils.UnixTimeStamp;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.TreeSet;

/**
 * Fetches the next schedules of a set of channels, starting with the one on air at the given time,
 * and sends them all as NOTIFICATION_SCHEDULE_FETCHED.
 */
public class RequestChannelData implements Runnable
{
    private static final String TAG = RequestChannelData.class.getSimpleName();

    /**
     * Channels per server request; larger lineups are fetched in several requests.
     */
    private static final int CHANNELS_PER_REQUEST = 100;

    private ArrayList<Pair<Integer, ArrayList<Schedule>>> payload;
    private long time;
    private int count;

    /**
     * @param payload source id of each channel, with the schedules it holds
     * @param time    start of the wanted schedules, in milliseconds
     * @param count   schedules wanted per channel
     */
    public RequestChannelData(ArrayList<Pair<Integer, ArrayList<Schedule>>> payload, long time, int count)
    {
        this.payload = payload;
        this.time = time;
        this.count = count;
    }

    @Override
    public void run()
    {
        if(payload == null)
        {
            return;
        }

        Integer[] sourceIds = new Integer[payload.size()];
        for(int i = 0; i < payload.size(); i++)
        {
            sourceIds[i] = payload.get(i).first;
        }

        ArrayList<String> channelOffsets = generateChannelOffsets(sourceIds);
        if(channelOffsets == null)
        {
            return;
        }

        Context context = Singleton.getInstance().getContext();
        ArrayList<Schedule> schedules = new ArrayList<>();
        for(String channelOffset : channelOffsets)
        {
            schedules.addAll(getScheds(context, channelOffset, time, String.valueOf(count)));
        }

        Singleton.getInstance().NotifySuccess(Singleton.NOTIFICATION_SCHEDULE_FETCHED, schedules);
    }

    /**
     * Splits the channels into the source lists of the server requests, e.g. "[101, 102, 103]".
     * Ids are sorted and repeated ones dropped. Returns null when there is no channel.
     */
    public static ArrayList<String> generateChannelOffsets(Integer[] sourceIds)
    {
        if(sourceIds == null)
        {
            return null;
        }

        TreeSet<Integer> uniqueIds = new TreeSet<>();
        for(Integer sourceId : sourceIds)
        {
            if(sourceId != null)
            {
                uniqueIds.add(sourceId);
            }
        }

        if(uniqueIds.isEmpty())
        {
            return null;
        }

        ArrayList<String> channelOffsets = new ArrayList<>();
        ArrayList<Integer> batch = new ArrayList<>();
        for(Integer sourceId : uniqueIds)
        {
            batch.add(sourceId);
            if(batch.size() == CHANNELS_PER_REQUEST)
            {
                channelOffsets.add(batch.toString());
                batch.clear();
            }
        }

        if(!batch.isEmpty())
        {
            channelOffsets.add(batch.toString());
        }

        return channelOffsets;
    }

    /**
     * Fetches scheduleCount schedules per source of the saved region, starting with the one on air
     * at startTime. A failed request gives an empty list.
     */
    public static ArrayList<Schedule> getScheds(Context context, String sourceIdString, long startTime, String scheduleCount)
    {
        try
        {
            return requestSchedules(SharedPreferencesUtil.loadPreferenceString("region", context), sourceIdString,
                    UnixTimeStamp.convertUnixTimeToGSFormat(startTime, 0), scheduleCount);
        }
        catch(Exception e)
        {
            AndroidLog.printStackTrace(TAG, e);
            return new ArrayList<>();
        }
    }

    /**
     * Fetches scheduleCount schedules per source, starting with the one on air at startTime
     * (yyyyMMddHHmm, UTC). Throws when the request or the parse fails.
     */
    public static ArrayList<Schedule> requestSchedules(String regionId, String sourceIds, String startTime, String scheduleCount) throws Exception
    {
        String url = Singleton.getInstance().getContext().getString(R.string.get_schedules,
                URLEncoder.encode(regionId == null ? "" : regionId, "UTF-8"),
                URLEncoder.encode(sourceIds == null ? "" : sourceIds, "UTF-8"),
                URLEncoder.encode(startTime, "UTF-8"),
                URLEncoder.encode(scheduleCount, "UTF-8"));
        return parseSchedules(APIRequest.makeGetRequest(url, null, RequestUtil.getSecurityUserAgent(), null), startTime);
    }

    /**
     * Reads a schedule feed: a "programs" and a "schedules" array of rows, whose start offsets
     * count minutes from searchTime (yyyyMMddHHmm, UTC). Each schedule gets its program. They are
     * saved in the background as the grid's loader saves its schedules, so that an alert set on
     * one of them is listed; a feed covers no whole time range, so none is recorded as loaded.
     */
    public static ArrayList<Schedule> parseSchedules(String response, String searchTime) throws Exception
    {
        JsonNode rootNode = new ObjectMapper().readTree(response);
        SparseArray<Program> programs = YoTvNowAndNextParser.returnProgramsHashWithoutDB(rootNode.get("programs"));
        ArrayList<Schedule> schedules = YoTvNowAndNextParser.parseScheduleList(rootNode.get("schedules"), searchTime, programs);
        Scheduler.getInstance().getDbSubmit().start(schedules, 0, 0);
        return schedules;
    }
}
