/*
 * Subscribes the device to VOD alerts for one program and series. run takes the GCM registration
 * id saved in preferences, gets a new one from GoogleCloudMessaging only if it is empty, sends a
 * SubscribeNewVODAlertRequest with both ids as strings, and then stores that id with the current
 * app version.
 */
package com.yo.tv.runnable.pushNotificationRunnables;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.yo.tv.Singleton;
import com.yo.tv.requests.pushNotificationRequests.SubscribeNewVODAlertRequest;
import com.yo.tv.utils.PushNotificationUtil;
import com.yo.tv.utils.SharedPreferencesUtil;

import java.io.IOException;

public class RegisterNewVODAlertAllRunnable implements Runnable {

    long programId, seriesId;

    public RegisterNewVODAlertAllRunnable(long programId, long seriesId) {
        this.programId = programId;
        this.seriesId = seriesId;
    }

    @Override
    public void run() {
        String regid;
        try {
            final GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(Singleton.getInstance().getContext());
            regid = PushNotificationUtil.getRegistrationId(Singleton.getInstance().getContext());

            if (regid.isEmpty()) {
                // register blocks on the network and may throw IOException, which skips the
                // request and both preference writes.
                regid = gcm.register("YOUR_GCM_SENDER_ID");
            }

            SubscribeNewVODAlertRequest subscribeNewVODAlertRequest =
                    new SubscribeNewVODAlertRequest(String.valueOf(programId), String.valueOf(seriesId), regid);
            subscribeNewVODAlertRequest.run();

            // Save the regid - no need to register again.
            int appVersion = PushNotificationUtil.getAppVersion(Singleton.getInstance().getContext());
            // Written even when the id came unchanged from preferences, so these keys are
            // refreshed on each run that reaches this point.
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
