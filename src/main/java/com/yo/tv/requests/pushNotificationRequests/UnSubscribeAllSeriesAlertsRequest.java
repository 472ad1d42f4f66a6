package com.yo.tv.requests.pushNotificationRequests;

import com.yo.tv.R;

/**
 * Removes every series, channel, new-episode and on-demand alert of this device.
 */
public class UnSubscribeAllSeriesAlertsRequest extends PushAlertRequest
{
    public UnSubscribeAllSeriesAlertsRequest(String regid)
    {
        super(R.string.push_unsubscribe_all_series_alerts, false, "RegistrationId", regid);
    }
}
