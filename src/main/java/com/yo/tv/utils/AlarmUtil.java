/*
 * Schedules program alerts with AlarmManager and posts the resulting notification. Both set
 * methods follow the same path: they queue a StoreUserEvent on the ThreadPoolManager worker, look
 * up the LineupItem by source id and read the "alertDelay" minutes preference. They then build a
 * Notify intent whose "notification" bundle carries "lineup" plus either "schedule" or
 * "solrSearch", and arm a wake-up alarm that many minutes before the start time. The schedule id
 * is the PendingIntent request code, so setting an alert again replaces the earlier alarm and
 * cancelAlarmWithoutSchedule can find it. sendNotification reads the same bundle keys and shows a
 * notification that opens EngagePanelActivity.
 */
package com.yo.tv.utils;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.crashlytics.android.Crashlytics;
import com.utility.android.base.logging.AndroidLog;
import com.yo.tv.R;
import com.yo.tv.Singleton;
import com.yo.tv.activity.EngagePanelActivity;
import com.yo.tv.activity.Notify;
import com.yo.tv.database.model.LineupItem;
import com.yo.tv.database.model.Program;
import com.yo.tv.database.model.SOLRSearch;
import com.yo.tv.database.model.Schedule;
import com.yo.tv.requests.StoreUserEvent;

/**
 * Manager to create Alarms, Notifications and Intents
 */
public class AlarmUtil {

    /** Logging information */
    private static final String TAG = AlarmUtil.class.getSimpleName();

    /**
     * Sets an alarm for the given program/schedule
     *
     * @param context  - context of the activity
     * @param program  - program to set the alarm for
     * @param schedule - schedule to set the alarm for
     */
    public static void setAlarm(Context context, Program program, Schedule schedule) {
        try {
            if (program != null) {
                // The user event is queued first, so it is submitted even if a later step throws
                // and no alarm gets set.
                final StoreUserEvent storeUserEvent = new StoreUserEvent(String.valueOf(1));
                storeUserEvent.setProgramID(String.valueOf(program.getProgramId()));
                storeUserEvent.setScheduleID(String.valueOf(schedule.getScheduleId()));
                ThreadPoolManager.getInstance().ScheduleWorker(storeUserEvent);

                // The lineup is found by the schedule's source id; it supplies the channel full
                // name for the message and travels in the bundle.
                LineupItem lin = LineupItem.getLineupItemBySourceId(String.valueOf(schedule.getSourceId()));

                // Minutes of lead time before the start; this one value decides both the message
                // wording and the trigger time.
                int mins = SharedPreferencesUtil.loadPreferenceInt("alertDelay", context);

                Intent i = new Intent(context, Notify.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.putExtra("screen_off", false);

                //SolrSearch object is also appended into the bundle but for setting alerts from Program detail source page the object is different
                Bundle b = new Bundle();
                b.putParcelable("lineup", lin);
                b.putParcelable("schedule", schedule);
                i.putExtra("notification", b);

                //This will decide if the notification should be executed or not
                i.putExtra("isNotify", "true");

                StringBuilder builder = new StringBuilder("");


                // There are three wordings: 0 minutes uses Notification_Format3, exactly 1 uses
                // Notification_Format2, and any other value uses Notification_Format, the only one
                // given the minute count as an argument.
                if (mins == 0) {
                    builder.append(context.getString(R.string.Notification_Format3, program.getAlertText(), lin.get_FullName()));
                } else if (mins == 1) {
                    builder.append(context.getString(R.string.Notification_Format2, program.getAlertText(), lin.get_FullName()));
                } else {
                    builder.append(context.getString(R.string.Notification_Format, program.getAlertText(), mins, lin.get_FullName()));
                }

                //4. msg
                i.putExtra("message", builder.toString());

                //5. requestCode
                int requestCode = schedule.getScheduleId();

                // 6. trigger time in millseconds
                long when = schedule.get_startUnixTimeLong() - (mins * 60000);

                // FLAG_UPDATE_CURRENT makes an existing PendingIntent with the same request code
                // take this intent's new extras, so the message and bundle stay current when an
                // alert is set again.
                PendingIntent pendingIntent = PendingIntent.getActivity(context, requestCode, i, PendingIntent.FLAG_UPDATE_CURRENT);

                //instantiate our alarm manager
                AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                // Cancelling first drops any alarm already armed for this schedule, so one alarm
                // is left at the new time. RTC_WAKEUP takes wall-clock milliseconds and wakes the
                // device; for example, a start of 10,000,000 with mins 15 triggers at 10,000,000 -
                // 900,000 = 9,100,000.
                am.cancel(pendingIntent);
                am.set(AlarmManager.RTC_WAKEUP, when, pendingIntent);
            }
        } catch (Exception e) {
            // Any exception is only recorded to Crashlytics and the log, and the caller gets no
            // signal; no alarm is armed if the failure came before am.set.
            Crashlytics.logException(e);
            AndroidLog.printStackTrace(TAG, e);
        }
    }

    /**
     * Sets an alarm for the given SOLRSearch object (where no schedule is given)
     *
     * @param context - context of the activity
     * @param solr    - SOLRSearch object to set the alarm for
     */
    public static void setAlarmWithoutSchedule(Context context, SOLRSearch solr) {
        try {
            // A start date-time is required because the trigger time is parsed from it; without it
            // nothing happens, not even the user event.
            if (solr != null && solr.get_StartDateTime() != null) {

                final StoreUserEvent storeUserEvent = new StoreUserEvent(String.valueOf(1));
                storeUserEvent.setProgramID(String.valueOf(solr.get_ProgramId()));
                storeUserEvent.setScheduleID(String.valueOf(solr.get_ScheduleId()));
                ThreadPoolManager.getInstance().ScheduleWorker(storeUserEvent);

                LineupItem lin = LineupItem.getLineupItemBySourceId(String.valueOf(solr.getSourceId()));

                int mins = SharedPreferencesUtil.loadPreferenceInt("alertDelay", context);

                Intent i = new Intent(context, Notify.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.putExtra("screen_off", false);

                //SolrSearch object is also appended into the bundle but for setting alarms from Program detail source page the object is different
                Bundle b = new Bundle();
                b.putParcelable("lineup", lin);
                // The search object goes under "solrSearch" instead of "schedule";
                // sendNotification checks this key first.
                b.putParcelable("solrSearch", solr);
                i.putExtra("notification", b);

                //This will decide if the notification should be executed or not
                i.putExtra("isNotify", "true");

                StringBuilder builder = new StringBuilder("");

                if (mins == 0) {
                    builder.append(context.getString(R.string.Notification_Format3, solr.get_LongTitle(), lin.get_FullName()));
                } else if (mins == 1) {
                    builder.append(context.getString(R.string.Notification_Format2, solr.get_LongTitle(), lin.get_FullName()));
                } else {
                    builder.append(context.getString(R.string.Notification_Format, solr.get_LongTitle(), mins, lin.get_FullName()));
                }

                //4. msg
                i.putExtra("message", builder.toString());

                // 5. trigger time in millseconds
                long when = UnixTimeStamp.parseSearchTimeIntoUnixTime(solr.get_StartDateTime()) - (mins * 60000);

                // The schedule id is the request code, as in setAlarm; both methods target Notify
                // with no action or data, so an alert set through either one for the same schedule
                // id replaces the other.
                PendingIntent pendingIntent = PendingIntent.getActivity(context, solr.get_ScheduleId(), i, PendingIntent.FLAG_UPDATE_CURRENT);

                //instantiate our alarm manager
                AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                am.cancel(pendingIntent);
                am.set(AlarmManager.RTC_WAKEUP, when, pendingIntent);
            }
        } catch (Exception e) {
            Crashlytics.logException(e);
            AndroidLog.printStackTrace(TAG, e);
        }
    }

    /**
     * Extras are not part of PendingIntent matching, so a bare Notify intent with the schedule id
     * as request code matches the alarm armed by either set method and cancels it.
     */
    public static void cancelAlarmWithoutSchedule(Context context, SOLRSearch solr) {
        if (solr != null) {
            long scheduleId = solr.get_ScheduleId();

            Intent i = new Intent(context, Notify.class);

            PendingIntent pendingIntent = PendingIntent.getActivity(context, (int) scheduleId, i, PendingIntent.FLAG_UPDATE_CURRENT);

            //instantiate our alarm manager
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            am.cancel(pendingIntent);
        }
    }

    public static void sendNotification(Context context, Bundle b) {

        // One fixed id serves every alert, so each new notification replaces the one already shown
        // instead of stacking.
        final int NOTIFY_ALERT_ID = R.string.Add_Alert;

        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent engageIntent = new Intent(Singleton.getInstance().getContext(), EngagePanelActivity.class);
        SOLRSearch solrSearch = null;
        int scheduleId = 0;
        // When both keys are present, "solrSearch" wins. A Schedule is converted to a SOLRSearch
        // so the text below is built from one type, while the original object is what goes to
        // EngagePanelActivity.
        if (b.containsKey("solrSearch")) {
            solrSearch = b.getParcelable("solrSearch");
            scheduleId = solrSearch.get_ScheduleId();
            engageIntent.putExtra("solrSearch", solrSearch);
        } else if (b.containsKey("schedule")) {
            Schedule schedule = b.getParcelable("schedule");
            scheduleId = schedule.getScheduleId();
            solrSearch = SOLRSearch.convertToSOLRSearchFromSchedule(schedule);
            engageIntent.putExtra("schedule", schedule);
        }
        LineupItem line = b.getParcelable("lineup");

        // The schedule id as request code gives each schedule its own content intent;
        // FLAG_UPDATE_CURRENT refreshes its extras.
        PendingIntent engagePend = PendingIntent.getActivity(Singleton.getInstance().getContext(), scheduleId, engageIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        StringBuilder s = new StringBuilder();

        // The body reads like "Title at 8:00 PM on <lineup full name>", with the time formatted
        // for the locale from the search object's start time.
        s.append(solrSearch.get_LongTitle()).append(" at ").append(UnixTimeStamp.convertUnixTimeToLocaleTime(solrSearch.get_startUnixTimeLong())).append(" on ").append(line.get_FullName());

        // Auto-cancel removes the notification when it is tapped, and the content intent then
        // opens EngagePanelActivity with the schedule or search extra.
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(Singleton.getInstance().getContext())
                        .setSmallIcon(R.drawable.tv_icon)
                        .setAutoCancel(true)
                        .setContentTitle(Singleton.getInstance().getContext().getResources().getString(R.string.app_name))
                        .setLargeIcon(BitmapFactory.decodeResource(Singleton.getInstance().getContext().getResources(), R.drawable.appstore_icon))
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(s))
                        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), 5)
                        .setContentText(s)
                        .setGroupSummary(false)
                        .setGroup(Singleton.getInstance().getContext().getResources().getString(R.string.app_name))
                        .setTicker(s)
                        .setContentIntent(engagePend)
                        .setAutoCancel(true)
                        .setVisibility(NotificationCompat.VISIBILITY_PUBLIC);

        // Builds the notification and issues it.
        mNotificationManager.notify(NOTIFY_ALERT_ID, mBuilder.build());
    }
}
