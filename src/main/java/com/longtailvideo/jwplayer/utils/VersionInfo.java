package com.longtailvideo.jwplayer.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * The player's version, which is the app's build: its version code, or "0" when the package
 * cannot be read. The player page is prepared again when it changes.
 */
public final class VersionInfo
{
    private VersionInfo()
    {
    }

    @SuppressWarnings("deprecation")
    public static String getVersion(Context context)
    {
        try
        {
            return String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            return "0";
        }
    }
}
