/*
 * Sends an UnSubscribeAllSeriesAlertsRequest carrying the registration id saved in preferences. It
 * never calls GoogleCloudMessaging, so the stored id is sent as is, even when empty, and nothing
 * is caught or saved.
 */
package com.yo.tv.runnable.pushNotificationRunnables;

import com.yo.tv.Singleton;
import com.yo.tv.requests.pushNotificationRequests.UnSubscribeAllSeriesAlertsRequest;
import com.yo.tv.utils.PushNotificationUtil;

public class UnRegisterAllPushNotificationsRunnable implements Runnable {

    @Override
    public void run() {
        String regid = PushNotificationUtil.getRegistrationId(Singleton.getInstance().getContext());
        UnSubscribeAllSeriesAlertsRequest unSubscribeAllSeriesAlertsRequest =
                new UnSubscribeAllSeriesAlertsRequest(regid);
        unSubscribeAllSeriesAlertsRequest.run();
    }
}
