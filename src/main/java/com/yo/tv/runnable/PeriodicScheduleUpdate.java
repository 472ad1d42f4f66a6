/*
 * Keeps channel schedules current on a periodic basis. run drops schedules that have already ended
 * from each channel in the master list. If any channel is left with fewer than three, it starts a
 * background RequestChannelData fetch for the channels in lineupItems; otherwise it broadcasts the
 * remaining schedules right away through the singleton. mLastTimeRequest is the caller's own
 * Calendar: it supplies the request's start time and is reset to the current time after each
 * fetch.
 */
package com.yo.tv.runnable;

import com.yo.tv.Singleton;
import com.yo.tv.database.model.LineupItem;
import com.yo.tv.database.model.Schedule;
import com.yo.tv.services.RequestChannelData;
import com.yo.tv.utils.Pair;
import com.yo.tv.utils.Util;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Hashtable;

public class PeriodicScheduleUpdate implements Runnable
{
    ArrayList<LineupItem> mMasterList;
    ArrayList<LineupItem> lineupItems;
    Calendar mLastTimeRequest;

    public
    PeriodicScheduleUpdate( ArrayList<LineupItem> lineupItems,
                      ArrayList<LineupItem> mMasterList,
                      Calendar mLastTimeRequest)
    {
        this.lineupItems = lineupItems;
        this.mMasterList = mMasterList;
        this.mLastTimeRequest = mLastTimeRequest;
    }

    /**
     * Returns true as soon as any channel has fewer than three remaining schedules; an empty table
     * gives false. For example, channel sizes 5, 2 and 4 give true when the channel with 2 is
     * reached.
     */
    private
    boolean isServerCallWarranted(Hashtable<Integer,ArrayList<Schedule>> data)
    {
        boolean retval = false;

        for(Integer key : data.keySet())
        {
            if(data.get(key).size() < 3)
            {
                retval = true;
                break;
            }
        }
        return retval;
    }

    /**
     * Returns null when the master list is null or empty. Otherwise first is set by
     * isServerCallWarranted. Channels with nothing left map to an empty list.
     */
    private
    Pair< Boolean, Hashtable<Integer, ArrayList<Schedule>>> isTimeToRefreshSchedules(long time)
    {
        Pair<Boolean, Hashtable<Integer, ArrayList<Schedule>>> retVal = null;

        if(mMasterList != null && mMasterList.size() != 0)
        {
            Hashtable<Integer, ArrayList<Schedule>> table = new Hashtable<>();
            retVal = new Pair<>(false, table);
            int lineItemTally = 0;

            ArrayList<LineupItem> lineItems = new ArrayList<>();
            // The loop iterates over a snapshot, so changes to mMasterList during the loop do not
            // affect which items are visited.
            lineItems.addAll(mMasterList);

            for (LineupItem lineupItem : lineItems)
            {
                ArrayList<Schedule> schedulesToKeep = new ArrayList<>();
                for (Schedule schedule : lineupItem.getSchedules())
                {
                    Pair<Long, Long> timeSlot = timeCleanup(schedule.get_startUnixTimeLong(),
                                                            schedule.get_endUnixTimeLong());
                    // A schedule is kept while its later endpoint is after time: a slot from 1000
                    // to 2000 is kept at 1500 and dropped at 2500.
                    if(timeSlot.second > time)
                    {
                        schedulesToKeep.add(schedule);
                    }
                }

                // If a source id appears twice, only the schedules of the last item with that id
                // are kept.
                retVal.second.put(lineupItem.get_SourceId(), schedulesToKeep);
                lineItemTally++;
            }

            if(lineItemTally != 0)
            {
                retVal.first = isServerCallWarranted(retVal.second);
            }
        }

        return retVal;
    }


    /**
     * Builds one entry per item of lineupItems, in that order, pairing each source id with a copy
     * of its kept schedules. An id missing from the table gets an empty list rather than null.
     */
    private ArrayList<Pair<Integer, ArrayList<Schedule>>>
    createLineupItemArray(Pair<Boolean, Hashtable<Integer, ArrayList<Schedule>>> source)
    {
        ArrayList<Pair<Integer, ArrayList<Schedule>>> serverRequestData = new ArrayList<>();
        for(LineupItem item : lineupItems)
        {
            Pair<Integer, ArrayList<Schedule>> lineItemDescriptor = new Pair<>(null, null);
            lineItemDescriptor.first = item.get_SourceId();
            lineItemDescriptor.second = new ArrayList<>();
            ArrayList<Schedule> kept = source.second.get(item.get_SourceId());
            if(kept != null)
            {
                lineItemDescriptor.second.addAll(kept);
            }
            serverRequestData.add(lineItemDescriptor);
        }
        return serverRequestData;
    }

    /**
     * Flattens every kept schedule into one list. The order across channels follows the
     * Hashtable's key iteration, which is not sorted.
     */
    private
    ArrayList<Schedule> createScheduleArray(Pair<Boolean, Hashtable<Integer, ArrayList<Schedule>>> source)
    {
        ArrayList<Schedule> serverRequestData = new ArrayList<>();
        for(Integer key : source.second.keySet())
        {
            for(Schedule schedule : source.second.get(key))
            {
                serverRequestData.add(schedule);
            }
        }
        return serverRequestData;
    }

    /**
     * Orders the two times so first is never greater than second: (2000, 1000) becomes (1000,
     * 2000), while equal or already ordered values pass through unchanged.
     */
    private Pair<Long, Long>
    timeCleanup(long start, long end)
    {
        Pair<Long, Long> retVal = new Pair<>(start, end);

        if(start > end)
        {
            retVal.first = end;
            retVal.second = start;
        }

        return retVal;
    }

    @Override
    public void run()
    {
        final Pair<Boolean, Hashtable<Integer, ArrayList<Schedule>>> newSchedules;
        newSchedules = isTimeToRefreshSchedules(System.currentTimeMillis());

        // A null result means the master list was null or empty; in that case no request is made
        // and nothing is notified.
        if(newSchedules != null)
        {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(System.currentTimeMillis());

            Calendar now = Calendar.getInstance();
            now.setTimeInMillis(System.currentTimeMillis());

            if (newSchedules.first)
            {
                Util.safeThreadCreate(new Runnable() {
                    @Override
                    public void run() {

                        ArrayList<Pair<Integer, ArrayList<Schedule>>> serverRequestData =
                                createLineupItemArray(newSchedules);

                        // The last request time and Singleton.SCHEDULES_PER_CHANNEL are passed
                        // along with the kept schedules for each channel, and the request runs on
                        // this background thread.
                        RequestChannelData requestChannelData = new RequestChannelData(serverRequestData,
                                mLastTimeRequest.getTimeInMillis(), Singleton.SCHEDULES_PER_CHANNEL);
                        requestChannelData.run();

                        // The time is updated only after the request's run returns, so the next
                        // periodic pass starts from this fetch's time.
                        mLastTimeRequest.setTimeInMillis(System.currentTimeMillis());
                    }
                }, 0L);
            }
            else //No server call needed, notify right away.
            {
                Util.safeThreadCreate(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        Singleton.getInstance().NotifySuccess
                                (
                                        Singleton.NOTIFICATION_PERIODIC_SCHEDULE_UPDATE,
                                        createScheduleArray(newSchedules)
                                );
                    }
                }, 0L);
            }
        }
    }
}
