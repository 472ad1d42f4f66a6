package com.longtailvideo.jwplayer.platform;

import android.content.Context;
import android.os.Build;
import android.webkit.WebSettings;

import com.longtailvideo.jwplayer.utils.VersionInfo;

/**
 * The user agent of the player's WebView: the system WebView's own, followed by the app's package
 * and the player version.
 */
public final class UserAgent
{
    private UserAgent()
    {
    }

    public static String build(Context context)
    {
        String base = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
        {
            try
            {
                base = WebSettings.getDefaultUserAgent(context);
            }
            catch (RuntimeException e)
            {
                // No WebView provider is installed; fall back to the system agent.
            }
        }
        if (base == null)
        {
            base = System.getProperty("http.agent", "");
        }
        return base + " " + context.getPackageName() + "/" + VersionInfo.getVersion(context);
    }
}
