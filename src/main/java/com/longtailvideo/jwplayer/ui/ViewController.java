package com.longtailvideo.jwplayer.ui;

import com.longtailvideo.jwplayer.core.WebPlayerController;

import org.json.JSONObject;

/**
 * Passes the host's view conditions to the page's player as events: the safe area of the screen,
 * the network connection type and whether playback is cast.
 */
public final class ViewController
{
    public WebPlayerController controller;
    ConnectionMonitor connectionMonitor;

    public void setSafeArea(JSONObject safeArea)
    {
        trigger("safeArea", safeArea.toString());
    }

    /**
     * 0 other, 1 none, 2 wifi, 3 mobile.
     */
    public void setConnectionType(int type)
    {
        trigger("connectionType", "{ type: " + type + " }");
    }

    public void setCasting(boolean casting)
    {
        trigger("cast", "{ active: " + casting + " }");
    }

    private void trigger(String event, String data)
    {
        if (controller != null)
        {
            controller.evalScript("playerInstance.trigger('" + event + "', " + data + ");");
        }
    }
}
