package com.yo.tv.services;

import com.yo.tv.Singleton;
import com.yo.tv.database.model.LineupItem;
import com.yo.tv.database.model.Schedule;
import com.yo.tv.viewHolders.SearchViewHolder;

import java.util.ArrayList;

/**
 * Fetches the next schedules of one channel from the given time, replaces the channel's schedules
 * with them and tells the row, which redraws the holder at the given position.
 */
public class ScheduleUpdateRunnable implements Runnable
{
    private LineupItem channel;
    private iScheduleUpdate scheduleUpdate;
    private long time;
    private int position;
    private SearchViewHolder viewHolder;

    public ScheduleUpdateRunnable(LineupItem channel, iScheduleUpdate scheduleUpdate, long time, int position, SearchViewHolder viewHolder)
    {
        this.channel = channel;
        this.scheduleUpdate = scheduleUpdate;
        this.time = time;
        this.position = position;
        this.viewHolder = viewHolder;
    }

    public LineupItem getChannel()
    {
        return channel;
    }

    @Override
    public void run()
    {
        ArrayList<Schedule> schedules = RequestChannelData.getScheds(Singleton.getInstance().getContext(),
                channel.get_SourceIdString(), time, String.valueOf(Singleton.SCHEDULES_PER_CHANNEL));

        // A failed or empty fetch keeps the schedules the channel already has. The list is swapped
        // whole, so a row reading the old list is not disturbed.
        if(!schedules.isEmpty())
        {
            channel.setSchedules(schedules);
        }
        // Recorded even after a failure, so canUpdate holds the next attempt back for a minute.
        channel.setLastUpdated(System.currentTimeMillis());
        channel.setBeingUpdated(false);

        if(scheduleUpdate != null)
        {
            scheduleUpdate.update(position, viewHolder);
        }
    }

    public interface iScheduleUpdate
    {
        public void update(int position, SearchViewHolder viewHolder);
    }
}
