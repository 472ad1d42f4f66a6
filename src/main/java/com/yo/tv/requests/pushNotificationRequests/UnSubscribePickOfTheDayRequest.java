package com.yo.tv.requests.pushNotificationRequests;

import com.yo.tv.R;

/**
 * Stops the daily pick-of-the-day notification for this device.
 */
public class UnSubscribePickOfTheDayRequest extends PushAlertRequest
{
    public UnSubscribePickOfTheDayRequest(String regid)
    {
        super(R.string.push_unsubscribe_pick_of_the_day, false, "RegistrationId", regid);
    }
}
