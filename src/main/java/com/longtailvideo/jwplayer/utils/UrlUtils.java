package com.longtailvideo.jwplayer.utils;

import java.util.Locale;

/**
 * URL helpers.
 */
public final class UrlUtils
{
    private UrlUtils()
    {
    }

    /**
     * True for http, https and protocol-relative ("//host/...") URLs.
     */
    public static boolean isRemote(String url)
    {
        if (url == null)
        {
            return false;
        }
        String lower = url.trim().toLowerCase(Locale.US);
        return lower.startsWith("http://") || lower.startsWith("https://") || lower.startsWith("//");
    }
}
