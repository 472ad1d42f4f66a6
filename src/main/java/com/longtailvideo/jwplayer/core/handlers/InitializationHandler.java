package com.longtailvideo.jwplayer.core.handlers;

import android.content.Context;
import android.os.Handler;
import android.webkit.JavascriptInterface;

import com.longtailvideo.jwplayer.core.events.ScriptBridge;

/**
 * Exposed to the page as "InitializationHandler". The page calls onReady on the player's 'ready'
 * event, and the controller is told on the main thread.
 */
public final class InitializationHandler extends ScriptBridge
{
    private final Handler handler;

    public InitializationHandler(Context context)
    {
        this.handler = new Handler(context.getMainLooper());
    }

    @JavascriptInterface
    public void onReady()
    {
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (controller != null)
                {
                    controller.onReady();
                }
            }
        });
    }
}
