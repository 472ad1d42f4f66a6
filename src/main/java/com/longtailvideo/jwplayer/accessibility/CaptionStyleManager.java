package com.longtailvideo.jwplayer.accessibility;

import android.graphics.Color;
import android.view.accessibility.CaptioningManager;

import com.longtailvideo.jwplayer.configuration.PlayerConfig;

/**
 * Gives access to the system caption settings, and turns them into player caption settings.
 */
public final class CaptionStyleManager
{
    public final CaptioningManager captioningManager;

    public CaptionStyleManager(CaptioningManager captioningManager)
    {
        this.captioningManager = captioningManager;
    }

    /**
     * Clears the config's caption style, so the player's defaults apply to what the system style
     * leaves out.
     */
    public static void resetCaptionStyle(PlayerConfig config)
    {
        config.setCaptionsColor(null);
        config.setCaptionsFontSize(null);
        config.setCaptionsFontFamily(null);
        config.setCaptionsFontOpacity(null);
        config.setCaptionsBackgroundColor(null);
        config.setCaptionsBackgroundOpacity(null);
        config.setCaptionsEdgeStyle(null);
        config.setCaptionsWindowColor(null);
        config.setCaptionsWindowOpacity(null);
    }

    /**
     * The alpha of an ARGB colour as a percentage: 0xFF000000 gives 100, 0x80000000 gives 50.
     */
    public static Integer getOpacity(int argb)
    {
        return Math.round(Color.alpha(argb) * 100 / 255f);
    }
}
