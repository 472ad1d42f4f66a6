package com.longtailvideo.jwplayer.core.webview;

import android.util.Log;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * Passes the page's console output to the log and shows a spinner while the page's video loads.
 */
public final class PlayerWebChromeClient extends WebChromeClient
{
    private static final String TAG = "JWPlayerPage";

    private final WebView webView;

    public PlayerWebChromeClient(WebView webView)
    {
        this.webView = webView;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage message)
    {
        Log.d(TAG, message.message() + " (" + message.sourceId() + ":" + message.lineNumber() + ")");
        return true;
    }

    @Override
    public View getVideoLoadingProgressView()
    {
        return new ProgressBar(webView.getContext());
    }
}
