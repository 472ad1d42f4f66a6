/*
 * One test tags a plain View with a SOLRSearch that carries only an id, a title, and start and end
 * times, attaches the listener and clicks. It then reads the started intent back from the hosting
 * activity's shadow and checks its action, type, title and times.
 */
package com.yo.tv.listeners;

import android.app.Activity;
import android.content.Intent;
import android.provider.CalendarContract;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.yo.tv.R;
import com.yo.tv.YoTvTestRunner;
import com.yo.tv.database.model.SOLRSearch;
import com.yo.tv.utils.UnixTimeStamp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Add to calendar: opens the calendar's new-event editor filled with the programme's title, start
 * and end.
 */
@RunWith(YoTvTestRunner.class)
public class CalendarOnClickListenerTest
{
    @Test
    public void opensANewCalendarEventForTheProgramme() throws Exception
    {
        // Floors the current time to a whole minute and adds 90 minutes, so 10:17:42 becomes
        // 11:47:00.000. The start carries no seconds, like minute-level search times such as
        // 201501011200.
        long start = (System.currentTimeMillis() / 60000 + 90) * 60000;
        SOLRSearch programme = new SOLRSearch();
        programme.set_ProgramId(5001);
        programme.set_ScheduleId(599130000);
        programme.set_LongTitle("Harbour Lights");
        programme.set_StartDateTime(UnixTimeStamp.convertUnixTimeIntoSearchTime(start));
        programme.set_EndDateTime(UnixTimeStamp.convertUnixTimeIntoSearchTime(start + 3600000L));
        Activity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        View calendar = new View(activity);
        // The programme reaches the listener only through this tag.
        calendar.setTag(R.string.solr, programme);
        calendar.setOnClickListener(new CalendarOnClickListener());

        calendar.performClick();

        // The view's context is the activity, so the started intent is recorded on that activity's
        // shadow.
        Intent event = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, event.getAction());
        assertEquals("vnd.android.cursor.item/event", event.getType());
        assertEquals("Harbour Lights", event.getStringExtra(CalendarContract.Events.TITLE));
        // The calendar extras carry epoch milliseconds, which must equal the values fed in through
        // the search-time strings.
        assertEquals(start, event.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        assertEquals(start + 3600000L, event.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0));
    }
}
