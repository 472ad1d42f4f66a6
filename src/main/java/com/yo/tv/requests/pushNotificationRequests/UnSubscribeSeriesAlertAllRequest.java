package com.yo.tv.requests.pushNotificationRequests;

import com.yo.tv.R;

/**
 * Removes this device's alerts for every airing of a series.
 */
public class UnSubscribeSeriesAlertAllRequest extends PushAlertRequest
{
    public UnSubscribeSeriesAlertAllRequest(String seriesId, String regid)
    {
        super(R.string.push_unsubscribe_series_alert_all, false, "RegistrationId", regid, "SeriesId", seriesId);
    }
}
