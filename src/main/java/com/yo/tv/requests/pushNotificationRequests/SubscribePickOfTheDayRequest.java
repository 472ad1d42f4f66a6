package com.yo.tv.requests.pushNotificationRequests;

import com.yo.tv.R;

/**
 * Subscribes this device to the daily pick-of-the-day notification.
 */
public class SubscribePickOfTheDayRequest extends PushAlertRequest
{
    public SubscribePickOfTheDayRequest(String regid)
    {
        super(R.string.push_subscribe_pick_of_the_day, true, "RegistrationId", regid);
    }
}
