/*
 * Sends an UnSubscribeVODAlertRequest that pairs the series id, as a decimal string, with the
 * stored registration id. It neither registers with GCM nor writes preferences, so an empty stored
 * id is sent unchanged.
 */
package com.yo.tv.runnable.pushNotificationRunnables;

import com.yo.tv.Singleton;
import com.yo.tv.requests.pushNotificationRequests.UnSubscribeVODAlertRequest;
import com.yo.tv.utils.PushNotificationUtil;

public class UnRegisterVODAlertRunnable implements Runnable {

    long seriesId;

    public UnRegisterVODAlertRunnable(long seriesId) {
        this.seriesId = seriesId;
    }

    @Override
    public void run() {
        String regid = PushNotificationUtil.getRegistrationId(Singleton.getInstance().getContext());
        UnSubscribeVODAlertRequest unSubscribeVODAlertRequest =
                new UnSubscribeVODAlertRequest(String.valueOf(seriesId), regid);
        unSubscribeVODAlertRequest.run();
    }
}
