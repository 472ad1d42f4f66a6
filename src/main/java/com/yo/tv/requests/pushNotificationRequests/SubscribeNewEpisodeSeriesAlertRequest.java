package com.yo.tv.requests.pushNotificationRequests;

import com.yo.tv.R;

/**
 * Subscribes this device to alerts when new episodes of a series air.
 */
public class SubscribeNewEpisodeSeriesAlertRequest extends PushAlertRequest
{
    public SubscribeNewEpisodeSeriesAlertRequest(String programId, String seriesId, String regid)
    {
        super(R.string.push_subscribe_new_episode_series_alert, true, "RegistrationId", regid, "ProgramId", programId, "SeriesId", seriesId);
    }
}
