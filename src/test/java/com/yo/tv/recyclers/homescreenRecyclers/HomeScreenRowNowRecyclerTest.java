package com.yo.tv.recyclers.homescreenRecyclers;

import android.support.v4.app.FragmentActivity;

import com.yo.tv.YoTvTestRunner;
import com.yo.tv.database.HomeScreenConfig;
import com.yo.tv.database.model.LineupItem;
import com.yo.tv.database.model.Schedule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(YoTvTestRunner.class)
public class HomeScreenRowNowRecyclerTest
{
    private static final long HOUR = 3600000L;

    private static Schedule showing(long start, long end)
    {
        Schedule schedule = new Schedule();
        schedule.set_startUnixTimeLong(start);
        schedule.set_endUnixTimeLong(end);
        return schedule;
    }

    /**
     * A channel's "now" is its first showing that has not ended (ended ones are dropped); the row
     * shows it as on air once it has started, else as coming up.
     */
    @Test
    public void theProgrammeNowIsTheFirstThatHasNotEnded()
    {
        long now = System.currentTimeMillis();
        LineupItem airing = new LineupItem(1001, "ONE");
        Schedule ended = showing(now - 2 * HOUR, now - HOUR);
        Schedule onAir = showing(now - HOUR, now + HOUR);
        airing.getSchedules().add(ended);
        airing.getSchedules().add(onAir);
        airing.getSchedules().add(showing(now + HOUR, now + 2 * HOUR));
        LineupItem between = new LineupItem(1002, "TWO");
        Schedule comingUp = showing(now + HOUR, now + 2 * HOUR);
        between.getSchedules().add(comingUp);
        between.getSchedules().add(showing(now + 2 * HOUR, now + 3 * HOUR));
        ArrayList<LineupItem> channels = new ArrayList<>();
        channels.add(airing);
        channels.add(between);
        for(LineupItem channel : channels)
        {
            // just updated: nothing more is fetched
            channel.setLastUpdated(now);
        }
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HomeScreenRowNowRecycler row = new HomeScreenRowNowRecycler(activity, new HomeScreenConfig(), channels, null, null);

        assertSame(onAir, row.populateFirstReusableSchedule(0, 0, null));
        assertEquals(2, airing.getSchedules().size());
        // nothing has started yet on channel Two: the first showing is coming up
        assertSame(comingUp, row.populateFirstReusableSchedule(0, 1, null));
        assertEquals(2, between.getSchedules().size());
    }
}
