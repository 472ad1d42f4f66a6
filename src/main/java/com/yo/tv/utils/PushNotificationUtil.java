package com.yo.tv.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.yo.tv.Singleton;
import com.yo.tv.runnable.pushNotificationRunnables.RegisterNewEpisodeSeriesAlertAllRunnable;
import com.yo.tv.runnable.pushNotificationRunnables.RegisterNewVODAlertAllRunnable;
import com.yo.tv.runnable.pushNotificationRunnables.RegisterPickOfDayRunnable;
import com.yo.tv.runnable.pushNotificationRunnables.RegisterSeriesAlertAllRunnable;
import com.yo.tv.runnable.pushNotificationRunnables.RegisterSeriesAlertChannelRunnable;
import com.yo.tv.runnable.pushNotificationRunnables.UnRegisterAllPushNotificationsRunnable;
import com.yo.tv.runnable.pushNotificationRunnables.UnRegisterPickOfDayRunnable;
import com.yo.tv.runnable.pushNotificationRunnables.UnRegisterSeriesAlertAllRunnable;
import com.yo.tv.runnable.pushNotificationRunnables.UnRegisterVODAlertRunnable;

/**
 * Util class for push notification registration/un-registration
 */
public class PushNotificationUtil {

    private static final String TAG = PushNotificationUtil.class.getSimpleName();
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    /**
     * Check the device to make sure it has Google Play Services available.
     *
     * @param activity the current active activity
     * @return true if Google Play Services are available
     */
    public static boolean checkPlayServices(Activity activity) {
        // Any result other than SUCCESS counts as unavailable, including results the user could
        // resolve. No resolution dialog is shown.
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
        if (resultCode == ConnectionResult.SUCCESS) {
            return true;
        }
        return false;
    }

    /**
     * This is the same check as above, but it uses the application context from Singleton instead
     * of an activity.
     */
    public static boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(Singleton.getInstance().getContext());
        if (resultCode == ConnectionResult.SUCCESS) {
            return true;
        }
        return false;
    }

    /**
     * Gets the current registration ID for the application.
     * <p>
     * If the app version changed since registration, an empty string is returned.
     *
     * @return registration ID, or empty string if there is no existing
     *         registration ID.
     */
    public static String getRegistrationId(Context context) {
        // Check if there is a saved regId in preferences
        String registrationId = SharedPreferencesUtil.loadPreferenceString("registrationId", Singleton.getInstance().getContext());
        // An empty result tells the caller to register again. The stored id is read through the
        // Singleton context, while the version check below uses the context argument.
        if (registrationId.isEmpty()) {
            registrationId = "";
            return registrationId;
        }
        // Check if saved regID matches the current version of the app
        int registeredVersion = SharedPreferencesUtil.loadPreferenceInt("appVersion", Singleton.getInstance().getContext());
        int currentVersion = getAppVersion(context);
        // After a version change the stored id still stays in preferences, but it is no longer
        // returned.
        if (registeredVersion != currentVersion) {
            registrationId = "";
            return registrationId;
        }
        return registrationId;
    }

    /**
     * @return Application's version code from the {@code PackageManager}.
     */
    public static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            // versionCode is the integer compared with the stored "appVersion" preference in
            // getRegistrationId and reRegister.
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // should never happen
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    /**
     * Renews the pick-of-day registration after an app update. Nothing happens when no id was
     * stored or when the version is unchanged.
     */
    public static void reRegister(Context context){
        // Check if there is a saved regId in preferences
        String registrationId = SharedPreferencesUtil.loadPreferenceString("registrationId", Singleton.getInstance().getContext());
        // Check if saved regID matches the current version of the app
        int registeredVersion = SharedPreferencesUtil.loadPreferenceInt("appVersion", Singleton.getInstance().getContext());
        int currentVersion = getAppVersion(context);
        if (registeredVersion != currentVersion && !registrationId.isEmpty()) {
            // Unregister is queued ahead of register, so the stale pick-of-day registration is
            // dropped before a new one is requested.
            unRegisterPickOfDayInBackground();
            registerPickOfDayInBackground();
        }
    }

    /**
     * Reads the stored "pushRegistered" flag only. It does not ask the server.
     */
    public static boolean pickOfDayRegistered() {
        return SharedPreferencesUtil.loadPreferenceBoolean("pushRegistered", Singleton.getInstance().getContext());
    }

    /**
     * Each InBackground method only queues a runnable on ThreadPoolManager and returns at once.
     * Success or failure is never reported back to the caller.
     */
    public static void unRegisterAllPushNotificationsInBackground() {
        ThreadPoolManager.getInstance().ScheduleWorker(new UnRegisterAllPushNotificationsRunnable());
    }

    public static void unRegisterSeriesAlertAllInBackground(long seriesId) {
        ThreadPoolManager.getInstance().ScheduleWorker(new UnRegisterSeriesAlertAllRunnable(seriesId));
    }

    public static void unRegisterPickOfDayInBackground() {
        ThreadPoolManager.getInstance().ScheduleWorker(new UnRegisterPickOfDayRunnable());
    }

    public static void unRegisterVODAlertInBackground(long seriesId) {
        ThreadPoolManager.getInstance().ScheduleWorker(new UnRegisterVODAlertRunnable(seriesId));
    }

    public static void registerSeriesAlertChannelInBackground(long programId, long seriesId, long srcId) {
        ThreadPoolManager.getInstance().ScheduleWorker(new RegisterSeriesAlertChannelRunnable(programId, seriesId, srcId));
    }

    public static void registerSeriesAlertAllInBackground(long programId, long seriesId) {
        ThreadPoolManager.getInstance().ScheduleWorker(new RegisterSeriesAlertAllRunnable(programId, seriesId));
    }

    public static void registerNewEpisodeSeriesAlertAllInBackground(long programId, long seriesId) {
        ThreadPoolManager.getInstance().ScheduleWorker(new RegisterNewEpisodeSeriesAlertAllRunnable(programId, seriesId));
    }

    public static void registerNewVODAlertAllInBackground(long programId, long seriesId) {
        ThreadPoolManager.getInstance().ScheduleWorker(new RegisterNewVODAlertAllRunnable(programId, seriesId));
    }

    public static void registerPickOfDayInBackground() {
        ThreadPoolManager.getInstance().ScheduleWorker(new RegisterPickOfDayRunnable());
    }
}
