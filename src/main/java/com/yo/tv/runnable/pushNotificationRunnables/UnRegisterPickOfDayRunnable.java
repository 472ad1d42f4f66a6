/*
 * Sends an UnSubscribePickOfTheDayRequest with the stored registration id, without registering
 * first, then sets pushRegistered to false.
 */
package com.yo.tv.runnable.pushNotificationRunnables;

import com.yo.tv.Singleton;
import com.yo.tv.requests.pushNotificationRequests.UnSubscribePickOfTheDayRequest;
import com.yo.tv.utils.PushNotificationUtil;
import com.yo.tv.utils.SharedPreferencesUtil;

public class UnRegisterPickOfDayRunnable implements Runnable {

    @Override
    public void run() {
        String regid = PushNotificationUtil.getRegistrationId(Singleton.getInstance().getContext());
        UnSubscribePickOfTheDayRequest unSubscribePickOfTheDayRequest =
                new UnSubscribePickOfTheDayRequest(regid);
        unSubscribePickOfTheDayRequest.run();
        // Runs only after the request's run returns; if that throws, the flag keeps the true value
        // RegisterPickOfDayRunnable wrote.
        SharedPreferencesUtil.savePreferences("pushRegistered",
                Boolean.valueOf(false), Singleton.getInstance().getContext());
    }
}
