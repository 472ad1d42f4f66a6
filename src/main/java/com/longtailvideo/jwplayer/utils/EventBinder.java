package com.longtailvideo.jwplayer.utils;

import com.longtailvideo.jwplayer.core.WebPlayerController;
import com.longtailvideo.jwplayer.core.handlers.WebPlayerEventHandler;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;

/**
 * Binds page events to the controller: the page's fullscreen changes go to the fullscreen
 * handler, and its mute changes to the config the controller runs on.
 */
public final class EventBinder implements VideoPlayerEvents.OnFullscreenListener, VideoPlayerEvents.OnMuteListener
{
    private final WebPlayerController controller;

    public EventBinder(WebPlayerController controller, WebPlayerEventHandler events)
    {
        this.controller = controller;
        events.addListener((VideoPlayerEvents.OnFullscreenListener) this);
        events.addListener((VideoPlayerEvents.OnMuteListener) this);
    }

    @Override
    public void onFullscreen(boolean fullscreen)
    {
        controller.fullscreenController.setFullscreen(fullscreen);
    }

    @Override
    public void onMute(boolean mute)
    {
        controller.config.setMute(mute);
    }
}
