/*
 * Sets an alert from an airing's alert button, lists it in AlertsFragment and taps its row. The
 * test finishes setup, saves one upcoming airing and its programme, and clicks the alert button.
 * It hosts the fragment in a bare FragmentActivity, then checks the list, the alert store and
 * Robolectric's shadow AlarmManager before and after the tap.
 */
package com.yo.tv.fragments.scheduleFragments;

import android.app.AlarmManager;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.yo.tv.Airings;
import com.yo.tv.FinishedSetup;
import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.Waits;
import com.yo.tv.YoTvTestRunner;
import com.yo.tv.database.model.Schedule;
import com.yo.tv.database.model.engage.AlertFavorite;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The alerts tab lists the stored airings that carry an alert; tapping a row removes the alert
 * and its alarm.
 */
@RunWith(YoTvTestRunner.class)
public class AlertsFragmentTest
{
    /**
     * The alert button and the alarm manager are both reached through this context, so the alarm
     * the click schedules is the one the assertions inspect.
     */
    private final Context context = Singleton.getInstance().getContext();

    @Test
    public void listsTheAlertedAiringAndTappingItRemovesTheAlertAndItsAlarm() throws Exception
    {
        FinishedSetup.finish();
        Schedule schedule = Airings.upcoming(Airings.firstChannel(), 10);
        // the schedule grid stores the airings it loads
        schedule.program.save();
        schedule.save();
        Airings.alertButton(context, schedule).performClick();
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Exactly one alarm after the click, so the empty check at the end shows the tap cancelled
        // it rather than none having been set.
        assertEquals(1, shadowOf(alarmManager).getScheduledAlarms().size());

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout frame = new FrameLayout(activity);
        // The frame takes the id the fragment transaction targets; commitNow attaches the fragment
        // synchronously, so its list can be looked up straight after.
        frame.setId(R.id.contentFrame);
        activity.setContentView(frame);
        activity.getSupportFragmentManager().beginTransaction().add(R.id.contentFrame, new AlertsFragment()).commitNow();
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.fullDayList);
        Waits.until(new Callable<Boolean>()
        {
            @Override
            public Boolean call()
            {
                return list.getChildCount() > 0;
            }
        }, 5000);
        assertEquals(1, list.getAdapter().getItemCount());
        // The row is matched to the airing by its programme's long title.
        assertEquals(schedule.program.getLongTitle(), ((TextView) list.getChildAt(0).findViewById(R.id.programTitle)).getText().toString());

        list.getChildAt(0).performClick();
        // the emptied list is laid out again, with no row visible
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);

        assertEquals(0, list.getAdapter().getItemCount());
        // The stored alert is looked up by the airing's schedule id string.
        assertFalse(AlertFavorite.alertExists(schedule.getScheduleIdString()));
        assertTrue(shadowOf(alarmManager).getScheduledAlarms().isEmpty());
    }
}
