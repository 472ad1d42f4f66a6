package com.longtailvideo.jwplayer.core.events;

import com.longtailvideo.jwplayer.core.WebPlayerController;

/**
 * A JavaScript interface whose events are handed to the controller's listeners.
 */
public abstract class EventBridge
{
    public WebPlayerController controller;
}
