/*
 * Robolectric tests of FullDayActivity's list of one channel's airings for the day. The first
 * opens it from channel One's listing button on Now & Next and checks the listed airings against
 * what the setup expects. The second stores the grid's hours and a feed a day ahead, then opens
 * the day directly. Both go through openDay, which builds the activity from an intent and waits up
 * to 20 seconds for the adapter to have items.
 */
package com.yo.tv.fragments.scheduleFragments;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.yo.tv.R;
import com.yo.tv.FinishedSetup;
import com.yo.tv.HomeScreenSetup;
import com.yo.tv.Singleton;
import com.yo.tv.Waits;
import com.yo.tv.YoTvTestRunner;
import com.yo.tv.activity.FullDayActivity;
import com.yo.tv.activity.HomeScreenActivity;
import com.yo.tv.database.model.LineupItem;
import com.yo.tv.database.model.Schedule;
import com.yo.tv.gridyolo.model.Scheduler;
import com.yo.tv.recyclers.scheduleRecyclers.BaseRecycler;
import com.yo.tv.services.RequestChannelData;
import com.yo.tv.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(YoTvTestRunner.class)
public class FullDayFragmentTest
{
    /** Starts the full day and waits until it lists airings. */
    private static RecyclerView openDay(Intent intent) throws Exception
    {
        FullDayActivity day = Robolectric.buildActivity(FullDayActivity.class, intent).setup().get();
        final RecyclerView list = (RecyclerView) day.findViewById(R.id.fullDayList);
        Waits.until(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                // The adapter may be attached before any airings arrive, so both a non-null
                // adapter and a non-zero item count are required.
                return list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
            }
        }, 20000);
        return list;
    }

    /** J7: a channel's listing button on Now & Next opens its full day, listed from the server. */
    @Test
    public void channelListingOpensTheChannelsDay() throws Exception
    {
        Waits.pastProgrammeChange();
        HomeScreenSetup.withProvider();
        HomeScreenActivity home = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(1).select();
        Waits.settle(200);
        final RecyclerView channels = (RecyclerView) home.findViewById(R.id.sourcelist_results);
        // A one-element array lets the anonymous Callable hand the found button back, since it can
        // only capture effectively final locals.
        final View[] listing = new View[1];
        Waits.until(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                channels.measure(0, 0);
                channels.layout(0, 0, 480, 3000);
                for(int i = 0; i < channels.getChildCount(); i++)
                {
                    TextView number = (TextView) channels.getChildAt(i).findViewById(R.id.channelNumber);
                    if(number != null && "1".equals(number.getText().toString()))
                    {
                        listing[0] = channels.getChildAt(i).findViewById(R.id.channelListing);
                    }
                }
                return listing[0] != null;
            }
        }, 20000);
        listing[0].performClick();
        // Robolectric records started activities instead of launching them, so the intent is
        // collected here and the day is built from it by hand.
        Intent intent = Waits.nextActivity(home, 5000);
        assertEquals(FullDayActivity.class.getName(), intent.getComponent().getClassName());

        // Airings ending after this instant count as upcoming; those that ended earlier in the day
        // are listed but not compared by title.
        long from = System.currentTimeMillis();
        RecyclerView list = openDay(intent);

        // channel One's showings one after another, from earlier in the day to six hours ahead
        List<String> upcoming = new ArrayList<>();
        Schedule previous = null;
        for(Schedule schedule : ((BaseRecycler) list.getAdapter()).getSchedule())
        {
            assertEquals(1001, schedule.getSourceId());
            if(previous != null)
            {
                // Each airing must start exactly where the previous one ends; any gap or overlap
                // fails.
                assertEquals(previous.get_endUnixTimeLong(), schedule.get_startUnixTimeLong());
            }
            if(schedule.get_endUnixTimeLong() > from)
            {
                upcoming.add(schedule.program.getLongTitle());
            }
            previous = schedule;
        }
        // The last airing must end no earlier than six hours less five minutes after from,
        // 21600000 - 300000 ms; opened at 12:00 the list must run to 17:55 or later.
        assertTrue(previous.get_endUnixTimeLong() >= from + 6 * 3600000L - 300000L);
        assertEquals(HomeScreenSetup.showings(1001, from, previous.get_endUnixTimeLong()), upcoming);
    }

    /**
     * Once the grid has loaded the current hours, the day is listed from the stored airings: a
     * now & next feed a day ahead, also stored, must not follow them with a hole between.
     */
    @Test
    public void dayListedAfterTheGridHasNoHoleBeforeAFeedFurtherAhead() throws Exception
    {
        Scheduler.getInstance().clearEverything();
        FinishedSetup.finish();
        final LineupItem lineup = LineupItem.getAllLineupItemsEnabled().get(0);
        long hour = Scheduler.roundTimeToHour(System.currentTimeMillis());
        Scheduler.getInstance().setLineup(LineupItem.getAllLineupItemsEnabled());
        // The grid is asked for the three hours starting at the rounded current hour.
        Scheduler.getInstance().getGridSetFour(hour, hour + 3 * 3600000L);
        // The feed starts 27 hours after that hour, 24 hours beyond the grid's end, so listing it
        // straight after the grid's airings would leave a hole.
        final ArrayList<Schedule> ahead = RequestChannelData.getScheds(Singleton.getInstance().getContext(),
                "[" + lineup.get_SourceId() + "]", hour + 27 * 3600000L, "3");
        Waits.until(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                // Waits for both stores: the feed's first airing saved under its schedule id, and
                // the preference recording that the current time range is loaded.
                return Schedule.getScheduleByScheduleId(ahead.get(0).getScheduleIdString()) != null
                        && SharedPreferencesUtil.checkIfTimeRangeExists(System.currentTimeMillis());
            }
        }, 20000);

        // Opened straight from an intent carrying the lineup extra, without the home screen.
        Intent intent = new Intent(Singleton.getInstance().getContext(), FullDayActivity.class).putExtra("lineup", lineup);
        RecyclerView list = openDay(intent);

        Schedule previous = null;
        for(Schedule schedule : ((BaseRecycler) list.getAdapter()).getSchedule())
        {
            if(previous != null)
            {
                assertEquals(previous.get_endUnixTimeLong(), schedule.get_startUnixTimeLong());
            }
            previous = schedule;
        }
        // The far airing must not be listed at all, not only kept contiguous.
        assertFalse(((BaseRecycler) list.getAdapter()).getSchedule().contains(ahead.get(0)));
    }
}
