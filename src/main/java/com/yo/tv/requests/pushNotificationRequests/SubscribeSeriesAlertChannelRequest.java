package com.yo.tv.requests.pushNotificationRequests;

import com.yo.tv.R;

/**
 * Subscribes this device to alerts for a series airing on one channel (source).
 */
public class SubscribeSeriesAlertChannelRequest extends PushAlertRequest
{
    public SubscribeSeriesAlertChannelRequest(String programId, String seriesId, String srcId, String regid)
    {
        super(R.string.push_subscribe_series_alert_channel, true, "RegistrationId", regid, "ProgramId", programId, "SeriesId", seriesId, "SourceId", srcId);
    }
}
