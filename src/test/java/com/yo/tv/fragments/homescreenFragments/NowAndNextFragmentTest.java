/*
 * Robolectric tests of the home screen's Now & Next tab after setup with a TV provider: one checks
 * that channel One's row shows the programme on air, the other that a minute tick removes an
 * airing that has ended. Both run openNowAndNext first, which stores the activity and list in
 * fields. They then read the first slot of channel One's row by laying the list out and scanning
 * its children by channel number.
 */
package com.yo.tv.fragments.homescreenFragments;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.yo.tv.R;
import com.yo.tv.HomeScreenSetup;
import com.yo.tv.Waits;
import com.yo.tv.YoTvTestRunner;
import com.yo.tv.activity.HomeScreenActivity;
import com.yo.tv.database.model.LineupItem;
import com.yo.tv.database.model.Program;
import com.yo.tv.database.model.Schedule;
import com.yo.tv.recyclers.NowNextRecycler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(YoTvTestRunner.class)
public class NowAndNextFragmentTest
{
    /**
     * Set by openNowAndNext; the helpers below read these fields, so it must run before them in
     * each test.
     */
    private HomeScreenActivity activity;
    private RecyclerView list;

    /** Opens the home screen after setup and selects the Now & Next tab. */
    private void openNowAndNext() throws Exception
    {
        HomeScreenSetup.withProvider();
        activity = Robolectric.buildActivity(HomeScreenActivity.class).setup().get();
        ((TabLayout) activity.findViewById(R.id.tabs)).getTabAt(1).select();
        Waits.settle(200);
        list = (RecyclerView) activity.findViewById(R.id.sourcelist_results);
        assertTrue(list.getAdapter() instanceof NowNextRecycler);
    }

    /** The title in the first ("now") slot of channel One's row, or "" while it has none. */
    private String nowOnChannelOne()
    {
        list.measure(0, 0);
        list.layout(0, 0, 480, 3000);
        for(int i = 0; i < list.getChildCount(); i++)
        {
            View row = list.getChildAt(i);
            TextView number = (TextView) row.findViewById(R.id.channelNumber);
            // Rows are matched by the channel number they show rather than by adapter position; if
            // no laid-out row shows "1" the method returns "" and the callers keep polling.
            if(number != null && "1".equals(number.getText().toString()))
            {
                TextView title = (TextView) row.findViewById(R.id.info1).findViewById(R.id.prog);
                // A hidden title counts as empty, so waitForNowOnChannelOne keeps waiting while
                // the slot is bound but has no programme yet.
                return title.getVisibility() == View.VISIBLE ? title.getText().toString() : "";
            }
        }
        return "";
    }

    private void waitForNowOnChannelOne() throws Exception
    {
        Waits.until(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                return !nowOnChannelOne().isEmpty();
            }
        }, 20000);
    }

    /** J4: the Now & Next tab lists the lineup with the programme airing now on each channel. */
    @Test
    public void showsTheProgrammeOnAirOnAChannel() throws Exception
    {
        long before = System.currentTimeMillis();
        openNowAndNext();
        waitForNowOnChannelOne();
        long after = System.currentTimeMillis();

        String shown = nowOnChannelOne();
        assertTrue(shown, Arrays.asList(HomeScreenSetup.onAir(1001, before), HomeScreenSetup.onAir(1001, after)).contains(shown));
    }

    /** The minute tick: a programme that has ended leaves the row (PeriodicScheduleUpdate). */
    @Test
    public void minuteTickDropsAProgrammeThatHasEnded() throws Exception
    {
        Waits.pastProgrammeChange();
        openNowAndNext();
        waitForNowOnChannelOne();
        final String onAir = nowOnChannelOne();

        // an hour passes on channel One: what was first in its row has ended
        NowNextRecycler adapter = (NowNextRecycler) list.getAdapter();
        LineupItem one = adapter.getLineupItem(0);
        Schedule ended = new Schedule();
        ended.setSourceId(one.get_SourceId());
        // The inserted airing ran from two hours ago (7200000 ms) to one hour ago (3600000 ms), so
        // it has already ended when it is placed first in the row.
        ended.set_startUnixTimeLong(System.currentTimeMillis() - 7200000);
        ended.set_endUnixTimeLong(System.currentTimeMillis() - 3600000);
        ended.program = new Program();
        ended.program.setLongTitle("Earlier Show");
        one.getSchedules().add(0, ended);
        adapter.notifyDataSetChanged();
        // Checks that the ended airing is what the slot shows before the tick, so the later change
        // can only come from the tick.
        assertEquals("Earlier Show", nowOnChannelOne());

        // ACTION_TIME_TICK is the system's once-a-minute broadcast; sending it to the activity
        // triggers the minute update without waiting.
        activity.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        Waits.until(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                return !"Earlier Show".equals(nowOnChannelOne());
            }
        }, 20000);
        // With the ended airing dropped, the slot must show again the programme read before it was
        // inserted.
        assertEquals(onAir, nowOnChannelOne());
    }
}
