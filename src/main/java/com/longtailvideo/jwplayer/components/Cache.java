/*
 * Lazily creates one shared AnalyticsConfig from the app's package name and version on the first
 * call, and returns that same object afterwards.
 */
package com.longtailvideo.jwplayer.components;

import android.content.Context;

import com.longtailvideo.jwplayer.analytics.AnalyticsConfig;
import com.longtailvideo.jwplayer.utils.VersionInfo;

/**
 * Builds the analytics config once per process; every player shares it.
 */
public final class Cache
{
    private static AnalyticsConfig analyticsConfig;

    private Cache()
    {
    }

    /**
     * Synchronized so that concurrent first calls build only one config; the context is not read
     * on later calls.
     */
    public static synchronized AnalyticsConfig get(Context context)
    {
        if (analyticsConfig == null)
        {
            analyticsConfig = new AnalyticsConfig(context.getPackageName(), VersionInfo.getVersion(context));
        }
        return analyticsConfig;
    }
}
