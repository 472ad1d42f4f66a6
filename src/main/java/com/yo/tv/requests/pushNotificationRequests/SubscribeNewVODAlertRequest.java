package com.yo.tv.requests.pushNotificationRequests;

import com.yo.tv.R;

/**
 * Subscribes this device to alerts when a series becomes available on demand.
 */
public class SubscribeNewVODAlertRequest extends PushAlertRequest
{
    public SubscribeNewVODAlertRequest(String programId, String seriesId, String regid)
    {
        super(R.string.push_subscribe_new_vod_alert, true, "RegistrationId", regid, "ProgramId", programId, "SeriesId", seriesId);
    }
}
