package com.yo.tv.requests.pushNotificationRequests;

import com.yo.tv.R;

/**
 * Subscribes this device to alerts for every airing of a series.
 */
public class SubscribeSeriesAlertRequest extends PushAlertRequest
{
    public SubscribeSeriesAlertRequest(String programId, String seriesId, String regid)
    {
        super(R.string.push_subscribe_series_alert, true, "RegistrationId", regid, "ProgramId", programId, "SeriesId", seriesId);
    }
}
