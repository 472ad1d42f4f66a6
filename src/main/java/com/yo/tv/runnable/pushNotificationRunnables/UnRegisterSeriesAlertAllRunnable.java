/*
 * Sends an UnSubscribeSeriesAlertAllRequest for one series id, passed as a decimal string, with
 * the registration id saved in preferences. No GCM registration is attempted and no preference is
 * changed.
 */
package com.yo.tv.runnable.pushNotificationRunnables;

import com.yo.tv.Singleton;
import com.yo.tv.requests.pushNotificationRequests.UnSubscribeSeriesAlertAllRequest;
import com.yo.tv.utils.PushNotificationUtil;

public class UnRegisterSeriesAlertAllRunnable implements Runnable {

    /**
     * Only the series id is needed here, unlike the register runnables, which also take a
     * programId.
     */
    long seriesId;

    public UnRegisterSeriesAlertAllRunnable(long seriesId) {
        this.seriesId = seriesId;
    }

    @Override
    public void run() {
        String regid = PushNotificationUtil.getRegistrationId(Singleton.getInstance().getContext());
        UnSubscribeSeriesAlertAllRequest unSubscribeSeriesAlertAllRequest =
                new UnSubscribeSeriesAlertAllRequest(String.valueOf(seriesId), regid);
        unSubscribeSeriesAlertAllRequest.run();
    }
}
