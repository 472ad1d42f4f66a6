package com.longtailvideo.jwplayer.core.web;

import android.content.Context;
import android.webkit.WebView;

/**
 * The WebView the player page runs in. It takes focus so the page's controls can be used with
 * a keyboard or remote.
 */
public final class PlayerWebView extends WebView
{
    public PlayerWebView(Context context)
    {
        super(context);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }
}
