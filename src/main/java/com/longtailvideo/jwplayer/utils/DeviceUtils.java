package com.longtailvideo.jwplayer.utils;

import android.content.Context;

/**
 * The device the native session runs on.
 */
public final class DeviceUtils
{
    public final Context context;

    public DeviceUtils(Context context)
    {
        this.context = context.getApplicationContext();
    }
}
