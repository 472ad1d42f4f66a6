/*
 * Subscribes the device to pick-of-the-day notifications. run reuses the stored GCM registration
 * id or, when it is empty, registers afresh. It then sends a SubscribePickOfTheDayRequest with
 * that id and records in preferences that push is registered, along with the app version and the
 * id. UnRegisterPickOfDayRunnable writes false to the same pushRegistered key.
 */
package com.yo.tv.runnable.pushNotificationRunnables;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.yo.tv.Singleton;
import com.yo.tv.requests.pushNotificationRequests.SubscribePickOfTheDayRequest;
import com.yo.tv.utils.PushNotificationUtil;
import com.yo.tv.utils.SharedPreferencesUtil;

import java.io.IOException;

public class RegisterPickOfDayRunnable implements Runnable {

    @Override
    public void run() {
        String regid;
        try {
            final GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(Singleton.getInstance().getContext());
            regid = PushNotificationUtil.getRegistrationId(Singleton.getInstance().getContext());

            if (regid.isEmpty()) {
                // Blocking call; an IOException here jumps to the catch, so no subscription is
                // sent and pushRegistered is not set.
                regid = gcm.register("YOUR_GCM_SENDER_ID");
            }

            SubscribePickOfTheDayRequest subscribePickOfTheDayRequest =
                    new SubscribePickOfTheDayRequest(regid);
            // Called directly, so the preference writes below happen only after it returns.
            subscribePickOfTheDayRequest.run();

            // Save the regid - no need to register again.
            SharedPreferencesUtil.savePreferences("pushRegistered",
                    Boolean.valueOf(true), Singleton.getInstance().getContext());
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
