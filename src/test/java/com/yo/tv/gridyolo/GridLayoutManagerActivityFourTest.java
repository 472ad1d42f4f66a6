/*
 * Drives the home screen's grid tab under Robolectric and checks that the first channel row fills
 * with the programmes airing in the current hour, then that the hour is recorded as loaded and the
 * channel's schedules are stored. The helper reads cells straight from the adapter rather than
 * from views, so both waits poll adapter and storage state. HomeScreenSetup.withProvider runs
 * before the activity is built, the tab is selected and allowed to settle before polling, and the
 * controller is taken through pause, stop and destroy at the end.
 */
package com.yo.tv.gridyolo;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;

import com.yo.tv.R;
import com.yo.tv.HomeScreenSetup;
import com.yo.tv.Waits;
import com.yo.tv.YoTvTestRunner;
import com.yo.tv.activity.HomeScreenActivity;
import com.yo.tv.database.model.Schedule;
import com.yo.tv.gridyolo.adapterfour.ScheduleAdapterFour;
import com.yo.tv.gridyolo.model.ITVGridSet;
import com.yo.tv.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(YoTvTestRunner.class)
public class GridLayoutManagerActivityFourTest
{
    /**
     * The programmes a channel row of the grid holds for the hour starting at hourStart (a
     * programme running into the next loaded hour has a cell in each).
     */
    private static List<String> programmesInHour(ScheduleAdapterFour grid, int row, long hourStart)
    {
        // Keyed by schedule id in insertion order, so several cells of one schedule in the hour
        // give one title, kept at the position of its first cell.
        Map<Integer, String> titles = new LinkedHashMap<>();
        // A row that has no value yet gives an empty list, so the wait loop keeps polling instead
        // of failing.
        if(grid.getValueAt(row) == null)
        {
            return new ArrayList<>();
        }
        // Iterates over a copy of the row's cells rather than the adapter's own list.
        for(ITVGridSet cell : new ArrayList<>(grid.getValueAt(row).getITVGridSets()))
        {
            // Half-open overlap with the hour, skipping gap cells. For an hour of 10:00 to 11:00,
            // a cell from 09:45 to 10:15 counts; one from 11:00 to 11:30 fails start < 11:00; one
            // from 09:00 to 10:00 fails end > 10:00.
            if(cell != null && !cell.isGap && cell.startTime < hourStart + 3600000L && cell.endTime > hourStart)
            {
                titles.put(cell.scheduleId, cell.programName);
            }
        }
        return new ArrayList<>(titles.values());
    }

    /** J6: the grid tab shows each channel's programmes for the hour, from the server. */
    @Test
    public void gridShowsAChannelsProgrammesForTheHour() throws Exception
    {
        HomeScreenSetup.withProvider();
        ActivityController<HomeScreenActivity> controller = Robolectric.buildActivity(HomeScreenActivity.class).setup();
        HomeScreenActivity activity = controller.get();
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(2).select();
        Waits.settle(200);
        final RecyclerView rows = (RecyclerView) activity.findViewById(R.id.gridviewfour_schedules_recyclerview);
        assertTrue(rows.isShown());
        // Truncates the current local time to the top of the hour, for example 10:37:12.450
        // becomes 10:00:00.000.
        Calendar hour = Calendar.getInstance();
        hour.set(Calendar.MINUTE, 0);
        hour.set(Calendar.SECOND, 0);
        hour.set(Calendar.MILLISECOND, 0);
        final long hourStart = hour.getTimeInMillis();
        // Polls for up to 30 s until row 0 holds at least one programme in this hour.
        Waits.until(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                return rows.getAdapter() != null && !programmesInHour((ScheduleAdapterFour) rows.getAdapter(), 0, hourStart).isEmpty();
            }
        }, 30000);

        // row 0 is channel One
        assertEquals(HomeScreenSetup.showings(1001, hourStart, hourStart + 3600000L), programmesInHour((ScheduleAdapterFour) rows.getAdapter(), 0, hourStart));

        // the hour is stored for the next look (DatabaseSubmitThread)
        Waits.until(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                // Both must hold: the hour's time range is recorded in preferences and schedules
                // for source 1001 are in the database.
                return SharedPreferencesUtil.checkIfTimeRangeExists(hourStart)
                        && !Schedule.getScheduleBySource("1001").isEmpty();
            }
        }, 10000);
        // the grid stops loading hours
        controller.pause().stop().destroy();
    }
}
