package com.longtailvideo.jwplayer.ads;

import com.longtailvideo.jwplayer.playback.MediaSession;

/**
 * Ties ad playback to the player's media session; stopped when the ads are torn down.
 */
public final class AdTracker
{
    private MediaSession session;

    public AdTracker(MediaSession session)
    {
        this.session = session;
    }

    public void stop()
    {
        session = null;
    }
}
