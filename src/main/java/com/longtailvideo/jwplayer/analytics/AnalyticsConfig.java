package com.longtailvideo.jwplayer.analytics;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The "analytics" block of the player setup: which app and player version the page runs in.
 * It names no collection endpoint, so the page reports nowhere.
 */
public final class AnalyticsConfig
{
    private final String bundleId;
    private final String sdkVersion;

    public AnalyticsConfig(String bundleId, String sdkVersion)
    {
        this.bundleId = bundleId;
        this.sdkVersion = sdkVersion;
    }

    public JSONObject toJson() throws JSONException
    {
        JSONObject json = new JSONObject();
        json.put("bundleId", bundleId);
        json.put("sdkVersion", sdkVersion);
        return json;
    }
}
