/*
 * Two tests drive the alert button that Airings.alertButton builds for a first-channel airing. One
 * follows an upcoming programme from the click through the scheduled alarm, the Notify activity,
 * its dialog, the posted notification and that notification's tap intent. The other checks that a
 * programme already on air gets no alert record and no alarm, and that its button is tagged as not
 * activated. setUp finishes setup and loads the airings before each test, and the shared context's
 * alarm manager shadow is where the listener's alarms are read back.
 */
package com.yo.tv.listeners;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.yo.tv.Airings;
import com.yo.tv.FinishedSetup;
import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.YoTvTestRunner;
import com.yo.tv.activity.EngagePanelActivity;
import com.yo.tv.activity.Notify;
import com.yo.tv.database.model.LineupItem;
import com.yo.tv.database.model.SOLRSearch;
import com.yo.tv.database.model.Schedule;
import com.yo.tv.database.model.engage.AlertFavorite;
import com.yo.tv.utils.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Reminders: the alert button of a listing sets an alarm at the programme's start less the alert
 * delay; when it fires, Notify shows the message and posts a notification that opens the programme.
 */
@RunWith(YoTvTestRunner.class)
public class AlertSOLROnClickListenerTest
{
    private final Context context = Singleton.getInstance().getContext();
    private final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    private ArrayList<Schedule> airings;

    @Before
    public void setUp() throws Exception
    {
        FinishedSetup.finish();
        airings = Airings.firstChannel();
    }

    @Test
    public void alertOnAnUpcomingProgrammeFiresNotifyWithTheProgrammeAndANotificationOpeningIt() throws Exception
    {
        // The delay is in minutes. With 5, a programme starting at 20:10 gets an alarm at 20:05,
        // which is start minus 5 * 60000 = 300000 ms.
        SharedPreferencesUtil.savePreferences("alertDelay", 5, context);
        Schedule schedule = Airings.upcoming(airings, 10);
        LineupItem channel = LineupItem.getLineupItemBySourceId(schedule.getSourceId() + "");
        ImageView button = Airings.alertButton(context, schedule);

        button.performClick();

        assertTrue(AlertFavorite.alertExists(schedule.getScheduleIdString()));
        assertEquals(Boolean.TRUE, button.getTag(R.string.activated));
        // Peeking leaves the alarm scheduled, so the same alarm can be fired below.
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarmManager).peekNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        assertEquals(schedule.get_startUnixTimeLong() - 5 * 60000L, alarm.triggerAtTime);

        // Firing sends the alarm's pending intent, which starts Notify. Robolectric only records
        // that start, so the test builds Notify itself from that intent to run its setup.
        shadowOf(alarmManager).fireAlarm(alarm);
        Intent fired = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Notify.class.getName(), fired.getComponent().getClassName());
        Robolectric.buildActivity(Notify.class, fired).setup();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(schedule.program.getLongTitle() + " starts in 5 minutes on " + channel.get_FullName(),
                ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
        // Once the alarm has been delivered, the alert record no longer exists.
        assertFalse(AlertFavorite.alertExists(schedule.getScheduleIdString()));
        Notification notification = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        assertTrue(shadowOf(notification).getBigText().toString().startsWith(schedule.program.getLongTitle() + " at "));
        // The notification's content intent opens EngagePanelActivity with the programme as a
        // SOLRSearch extra, matched by schedule id.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(EngagePanelActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(schedule.getScheduleId(), ((SOLRSearch) tap.getParcelableExtra("solrSearch")).get_ScheduleId());
    }

    @Test
    public void alertOnAProgrammeAlreadyOnAirIsNotSet() throws Exception
    {
        Schedule schedule = Airings.onAir(airings);
        ImageView button = Airings.alertButton(context, schedule);

        button.performClick();

        // An on-air programme leaves no record and no alarm, and the activated tag is set to FALSE
        // rather than left unset.
        assertFalse(AlertFavorite.alertExists(schedule.getScheduleIdString()));
        assertTrue(shadowOf(alarmManager).getScheduledAlarms().isEmpty());
        assertEquals(Boolean.FALSE, button.getTag(R.string.activated));
    }
}
