package com.longtailvideo.jwplayer.core.handlers;

import android.os.Handler;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.longtailvideo.jwplayer.core.WebPlayerController;
import com.longtailvideo.jwplayer.core.events.EventBridge;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Exposed to the page as "SafeRegionHandler". The page sends the region of the player that its
 * controls leave free, {x, y, width, height}, and the controller's viewport listeners get its
 * edges on the main thread.
 */
public final class SafeRegionHandler extends EventBridge
{
    private final Handler handler;

    public SafeRegionHandler(Handler handler)
    {
        this.handler = handler;
    }

    @JavascriptInterface
    public void onSafeRegion(String json)
    {
        final int left;
        final int top;
        final int right;
        final int bottom;
        if (json == null)
        {
            return;
        }
        try
        {
            JSONObject region = new JSONObject(json);
            left = region.optInt("x");
            top = region.optInt("y");
            right = left + region.optInt("width");
            bottom = top + region.optInt("height");
        }
        catch (JSONException e)
        {
            Log.e("SafeRegionHandler", "Malformed safe region: " + json);
            return;
        }
        handler.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (controller == null)
                {
                    return;
                }
                for (WebPlayerController.ViewportListener listener : new ArrayList<>(controller.safeRegionListeners))
                {
                    listener.onViewportChanged(left, top, right, bottom);
                }
            }
        });
    }
}
