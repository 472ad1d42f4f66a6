package com.longtailvideo.jwplayer.ads;

import com.longtailvideo.jwplayer.JWPlayerView;

/**
 * The player view ads are shown over.
 */
public final class AdViewContainer
{
    public final JWPlayerView playerView;

    public AdViewContainer(JWPlayerView playerView)
    {
        this.playerView = playerView;
    }
}
