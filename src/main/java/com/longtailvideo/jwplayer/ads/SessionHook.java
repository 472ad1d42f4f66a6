/*
 * Registers the ads' AdPlaybackListener for the player's completion event as soon as it is built,
 * and detach unregisters it.
 */
package com.longtailvideo.jwplayer.ads;

import com.longtailvideo.jwplayer.core.events.EventDispatcher;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;

/**
 * Keeps the ads' playback listener registered with the player's events until detached.
 */
public final class SessionHook
{
    private final EventDispatcher events;
    private final AdPlaybackListener playbackListener;

    public SessionHook(EventDispatcher events, AdPlaybackListener playbackListener)
    {
        this.events = events;
        this.playbackListener = playbackListener;
        events.addListener((VideoPlayerEvents.OnCompleteListener) playbackListener);
    }

    public void detach()
    {
        // Uses the same cast as the constructor, so the listener removed is the one that was
        // added.
        events.removeListener((VideoPlayerEvents.OnCompleteListener) playbackListener);
    }
}
