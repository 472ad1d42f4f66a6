/*
 * Each test starts a LAN search, shows the tuner row in a bare FragmentActivity and long-clicks a
 * channel card, then builds VLCActivity from the intent that click starts. LanDevices.received
 * then checks the HDHomeRun side for the stream. The first test then switches channel through the
 * player's own row and compares titles through programmeOn. The second pauses and resumes the
 * player, expecting the stream again and no toast.
 */
package com.yo.tv.activity;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.yo.tv.LanDevices;
import com.yo.tv.R;
import com.yo.tv.Waits;
import com.yo.tv.YoTvTestRunner;
import com.yo.tv.recyclers.homescreenRecyclers.HomeScreenHDHomeRunRecycler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * Watching a channel of the tuner's home row plays the tuner's stream; the player's own row of the
 * tuner's channels switches channel.
 */
@RunWith(YoTvTestRunner.class)
public class VLCActivityTest
{
    /**
     * Runs after each test, including failed ones, so LanDevices.idle always follows the test's
     * LanDevices.search.
     */
    @After
    public void searchEnded() throws Exception
    {
        LanDevices.idle();
    }

    @Test
    public void aChannelOfTheTunerRowPlaysAndTheChannelRowSwitches() throws Exception
    {
        LanDevices.search();
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RecyclerView row = LanDevices.showTunerRow(home);

        // A long click on the first card's front view is what starts the player;
        // Waits.nextActivity returns that intent, waiting up to 5000 ms.
        row.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.frontView).performLongClick();
        Intent watch = Waits.nextActivity(home, 5000);
        assertEquals(VLCActivity.class.getName(), watch.getComponent().getClassName());
        VLCActivity player = Robolectric.buildActivity(VLCActivity.class, watch).setup().get();
        LanDevices.received("HDHomeRun", "stream 1");
        TextView title = (TextView) player.findViewById(R.id.title);
        assertEquals(programmeOn(row, 0), title.getText().toString());

        RecyclerView channels = (RecyclerView) player.findViewById(R.id.videoViewRecycler);
        // The settle lets the player's channel row lay out, since findViewHolderForAdapterPosition
        // returns null for a position that is not yet bound.
        Waits.settle(200);
        channels.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.frontView).performLongClick();
        LanDevices.received("HDHomeRun", "stream 2");
        assertEquals(programmeOn(row, 1), title.getText().toString());
    }

    /** Back from a pause (the app left and came back), the player plays the tuner's stream again. */
    @Test
    public void theStreamPlaysAgainAfterAPause() throws Exception
    {
        LanDevices.search();
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RecyclerView row = LanDevices.showTunerRow(home);
        row.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.frontView).performLongClick();
        ActivityController<VLCActivity> player = Robolectric.buildActivity(VLCActivity.class, Waits.nextActivity(home, 5000)).setup();
        LanDevices.received("HDHomeRun", "stream 1");
        // With the log cleared, the check after resume can only match a stream request made after
        // the pause.
        LanDevices.clearLog();

        player.pause().resume();
        // ShadowToast keeps the latest toast of the whole test, so null means no toast was shown
        // at any point.
        assertNull(ShadowToast.getTextOfLatestToast());
        LanDevices.received("HDHomeRun", "stream 1");
    }

    /**
     * Takes the channel's first schedule from the home row's adapter and returns its programme's
     * long title, the text the player's title view must show.
     */
    private static String programmeOn(RecyclerView row, int channel)
    {
        return ((HomeScreenHDHomeRunRecycler) row.getAdapter()).getItems().get(channel).getSchedules().get(0).program.getLongTitle();
    }
}
