package com.yo.tv.services;

import com.crashlytics.android.Crashlytics;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.utility.android.base.logging.AndroidLog;
import com.utility.android.base.network.APIRequest;
import com.yo.tv.IPRemote.hdhomerundevices.HDHomeRunDevice;
import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.database.model.LineupItem;
import com.yo.tv.database.model.Schedule;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Refreshes the schedules of an HDHomeRun tuner's channels from the tuner's guide listings, matched
 * by guide number, then tells the row to redraw.
 */
public class HDHomeRunScheduleUpdateRunnable implements Runnable
{
    private static final String TAG = HDHomeRunScheduleUpdateRunnable.class.getSimpleName();

    private String query;
    private ArrayList<LineupItem> lineupItems;
    private iScheduleUpdate scheduleUpdate;

    /**
     * @param query base URL of the tuner, e.g. http://192.168.1.20
     */
    public HDHomeRunScheduleUpdateRunnable(String query, ArrayList<LineupItem> lineupItems, iScheduleUpdate scheduleUpdate)
    {
        this.query = query;
        this.lineupItems = lineupItems;
        this.scheduleUpdate = scheduleUpdate;
    }

    @Override
    public void run()
    {
        try
        {
            ObjectMapper mapper = new ObjectMapper();
            // The listings service needs the tuner's DeviceAuth from discover.json.
            JsonNode discoverNode = mapper.readTree(APIRequest.makeGetRequest(query + "/discover.json", null, null, null));
            String listings = APIRequest.makeGetRequest(Singleton.getInstance().getContext().getString(R.string.hd_homerun_listings,
                    discoverNode.get("DeviceAuth").asText()));
            HashMap<Double, ArrayList<Schedule>> hdSchedules = HDHomeRunDevice.parseListings(mapper.readTree(listings), null);

            for(LineupItem lineupItem : lineupItems)
            {
                if(hdSchedules.containsKey(lineupItem.get_ChannelNumber()))
                {
                    lineupItem.setSchedules(hdSchedules.get(lineupItem.get_ChannelNumber()));
                }
            }
        }
        catch(Exception e)
        {
            Crashlytics.logException(e);
            AndroidLog.printStackTrace(TAG, e);
        }
        finally
        {
            // Also after a failure, every channel waits five minutes before the next refresh
            // (hdHomeRunCanUpdate), and the row's redraw reopens its request guard.
            long now = System.currentTimeMillis();
            for(LineupItem lineupItem : lineupItems)
            {
                lineupItem.setLastUpdated(now);
            }
            if(scheduleUpdate != null)
            {
                scheduleUpdate.update();
            }
        }
    }

    public interface iScheduleUpdate
    {
        public void update();
    }
}
