package com.longtailvideo.jwplayer.utils;

import android.os.Build;
import android.webkit.WebView;

/**
 * Runs a script in the page, on the calling thread, which must be the WebView's.
 */
public final class JavascriptBridge
{
    private JavascriptBridge()
    {
    }

    public static void evaluate(WebView webView, String js)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            webView.evaluateJavascript(js, null);
        }
        else
        {
            webView.loadUrl("javascript:" + js);
        }
    }
}
