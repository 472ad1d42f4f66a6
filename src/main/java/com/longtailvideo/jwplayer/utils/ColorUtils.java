package com.longtailvideo.jwplayer.utils;

/**
 * Colour helpers.
 */
public final class ColorUtils
{
    private ColorUtils()
    {
    }

    /**
     * The RGB part of an ARGB colour as "#RRGGBB"; the alpha is dropped.
     */
    public static String toHexColor(int color)
    {
        return String.format("#%06X", color & 0xFFFFFF);
    }
}
