/*
 * Subscribes the device to series alerts for a program, series and srcId. run loads the stored GCM
 * registration id and registers with GoogleCloudMessaging only if it is empty. It then sends a
 * SubscribeSeriesAlertChannelRequest with the three ids as decimal strings plus the registration
 * id, and saves the id and current app version to preferences. The flow matches
 * RegisterSeriesAlertAllRunnable apart from the extra srcId.
 */
package com.yo.tv.runnable.pushNotificationRunnables;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.yo.tv.Singleton;
import com.yo.tv.requests.pushNotificationRequests.SubscribeSeriesAlertChannelRequest;
import com.yo.tv.utils.PushNotificationUtil;
import com.yo.tv.utils.SharedPreferencesUtil;

import java.io.IOException;

public class RegisterSeriesAlertChannelRunnable implements Runnable {

    /**
     * srcId is the only field RegisterSeriesAlertAllRunnable lacks; for example, 7 is sent as "7".
     */
    long programId, seriesId, srcId;

    public RegisterSeriesAlertChannelRunnable(long programId, long seriesId, long srcId) {
        this.programId = programId;
        this.seriesId = seriesId;
        this.srcId = srcId;
    }

    @Override
    public void run() {
        String regid;
        try {
            final GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(Singleton.getInstance().getContext());
            regid = PushNotificationUtil.getRegistrationId(Singleton.getInstance().getContext());

            if (regid.isEmpty()) {
                // A failure here throws IOException, so neither the request nor the preference
                // writes happen.
                regid = gcm.register("YOUR_GCM_SENDER_ID");
            }

            SubscribeSeriesAlertChannelRequest subscribeSeriesAlertRequest =
                    new SubscribeSeriesAlertChannelRequest(String.valueOf(programId), String.valueOf(seriesId), String.valueOf(srcId), regid);
            subscribeSeriesAlertRequest.run();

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
