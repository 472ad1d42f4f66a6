/*
 * Sends SetAlertService an intent built like a push message for an alert on the first enabled
 * channel. Through Robolectric's ShadowAlarmManager it checks that an alarm is set the alert delay
 * before the start. The alarm's PendingIntent must open Notify with a matching message.
 */
package com.yo.tv.services;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;

import com.yo.tv.FinishedSetup;
import com.yo.tv.Singleton;
import com.yo.tv.YoTvTestRunner;
import com.yo.tv.activity.Notify;
import com.yo.tv.database.model.LineupItem;
import com.yo.tv.utils.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * An alert asked for by a push message (start time in the push format yyyyMMddHHmm, UTC) sets the
 * same alarm as the alert button.
 */
@RunWith(YoTvTestRunner.class)
public class SetAlertServiceTest
{
    private final Context context = Singleton.getInstance().getContext();

    @Test
    public void pushedAlertSetsTheAlarmThatOpensNotify() throws Exception
    {
        FinishedSetup.finish();
        // An alert delay of 10 minutes sets both the trigger time and the message text checked
        // below.
        SharedPreferencesUtil.savePreferences("alertDelay", 10, context);
        LineupItem channel = LineupItem.getAllLineupItemsEnabled().get(0);
        // Rounds down to a whole minute and adds 120 minutes, so the push format, which has no
        // seconds, loses nothing. For example, a clock at 12:34:56 gives a start of 14:34:00.
        long start = (System.currentTimeMillis() / 60000 + 120) * 60000;
        SimpleDateFormat pushTime = new SimpleDateFormat("yyyyMMddHHmm");
        pushTime.setTimeZone(TimeZone.getTimeZone("UTC"));
        Intent intent = new Intent(context, SetAlertService.class)
                .putExtra("sourceId", channel.get_SourceIdString())
                .putExtra("scheduleId", "599130000")
                .putExtra("programId", "5001")
                .putExtra("longTitle", "Harbour Lights")
                .putExtra("startTime", pushTime.format(start));
        // Fails unless the manifest declares a service that resolves this intent.
        assertNotNull(context.getPackageManager().resolveService(intent, 0));

        // handleIntent processes the intent synchronously, so the alarm already exists when the
        // next line reads it.
        Robolectric.buildIntentService(SetAlertService.class, intent).create().handleIntent();

        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
        // The trigger is the start minus the 10-minute delay, that is 600000 ms.
        assertEquals(start - 10 * 60000L, alarm.triggerAtTime);
        Intent notify = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(Notify.class.getName(), notify.getComponent().getClassName());
        assertTrue(notify.getStringExtra("message").startsWith("Harbour Lights starts in 10 minutes"));
    }
}
