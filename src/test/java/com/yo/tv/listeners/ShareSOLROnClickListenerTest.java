/*
 * One test converts an upcoming first-channel airing to a SOLRSearch, tags a view with it and
 * clicks the share listener. It then unwraps the chooser intent to check the SEND message built
 * from the programme's title, its channel's full name and its start time.
 */
package com.yo.tv.listeners;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.yo.tv.Airings;
import com.yo.tv.FinishedSetup;
import com.yo.tv.R;
import com.yo.tv.YoTvTestRunner;
import com.yo.tv.database.model.LineupItem;
import com.yo.tv.database.model.SOLRSearch;
import com.yo.tv.utils.UnixTimeStamp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Share on a programme: the system share chooser with a message naming the programme, its channel
 * and start time.
 */
@RunWith(YoTvTestRunner.class)
public class ShareSOLROnClickListenerTest
{
    @Test
    public void sharesTheProgrammeChannelAndTimeThroughTheChooser() throws Exception
    {
        FinishedSetup.finish();
        SOLRSearch programme = SOLRSearch.convertToSOLRSearchFromSchedule(Airings.upcoming(Airings.firstChannel(), 0));
        // The channel is looked up by the programme's source id for the full name the message
        // contains.
        LineupItem channel = LineupItem.getLineupItemBySourceId(programme.getSourceIdString());
        Activity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        View share = new View(activity);
        share.setTag(R.string.solr, programme);
        share.setOnClickListener(new ShareSOLROnClickListener());

        share.performClick();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real SEND intent under EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The time is formatted with the same conversion the message uses, so the assertion does
        // not depend on the locale's time format.
        assertEquals("Watch " + programme.get_LongTitle() + " on " + channel.get_FullName() + " at "
                        + UnixTimeStamp.convertUnixTimeToLocaleTime(programme.get_startUnixTimeLong()) + " - via TV Guide ",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
