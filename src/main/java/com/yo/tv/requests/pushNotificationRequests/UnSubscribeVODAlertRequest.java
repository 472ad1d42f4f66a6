package com.yo.tv.requests.pushNotificationRequests;

import com.yo.tv.R;

/**
 * Removes this device's on-demand alert for a series.
 */
public class UnSubscribeVODAlertRequest extends PushAlertRequest
{
    public UnSubscribeVODAlertRequest(String seriesId, String regid)
    {
        super(R.string.push_unsubscribe_vod_alert, false, "RegistrationId", regid, "SeriesId", seriesId);
    }
}
