/*
 * Subscribes the device to new-episode alerts for one program and series. run reads the stored GCM
 * registration id, registers with GoogleCloudMessaging only when that id is empty, sends a
 * SubscribeNewEpisodeSeriesAlertRequest with the ids, then writes the id and the current app
 * version to shared preferences.
 */
package com.yo.tv.runnable.pushNotificationRunnables;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.yo.tv.Singleton;
import com.yo.tv.requests.pushNotificationRequests.SubscribeNewEpisodeSeriesAlertRequest;
import com.yo.tv.utils.PushNotificationUtil;
import com.yo.tv.utils.SharedPreferencesUtil;

import java.io.IOException;

public class RegisterNewEpisodeSeriesAlertAllRunnable implements Runnable {

    long programId, seriesId;

    public RegisterNewEpisodeSeriesAlertAllRunnable(long programId, long seriesId) {
        this.programId = programId;
        this.seriesId = seriesId;
    }

    @Override
    public void run() {
        String regid;
        try {
            final GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(Singleton.getInstance().getContext());
            regid = PushNotificationUtil.getRegistrationId(Singleton.getInstance().getContext());

            // An empty id forces gcm.register, a blocking call that can throw IOException. When it
            // throws, the request is never sent and neither preference is written.
            if (regid.isEmpty()) {
                regid = gcm.register("YOUR_GCM_SENDER_ID");
            }

            // Ids go out as decimal strings; for example, programId 42 becomes "42".
            SubscribeNewEpisodeSeriesAlertRequest subscribeNewEpisodeSeriesAlertRequest =
                    new SubscribeNewEpisodeSeriesAlertRequest(String.valueOf(programId), String.valueOf(seriesId), regid);
            subscribeNewEpisodeSeriesAlertRequest.run();

            // Save the regid - no need to register again.
            int appVersion = PushNotificationUtil.getAppVersion(Singleton.getInstance().getContext());
            SharedPreferencesUtil.savePreferences("appVersion",
                    appVersion, Singleton.getInstance().getContext());
            SharedPreferencesUtil.savePreferences("registrationId",
                    regid, Singleton.getInstance().getContext());
        } catch (IOException ex) {
            Crashlytics.logException(ex);
            String msg = "Error :" + ex.getMessage();
            ex.printStackTrace();
        }
    }
}
