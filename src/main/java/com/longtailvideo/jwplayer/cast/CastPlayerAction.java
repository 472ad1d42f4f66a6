package com.longtailvideo.jwplayer.cast;

import android.content.Context;

import com.longtailvideo.jwplayer.configuration.PlayerConfig;
import com.longtailvideo.jwplayer.core.actions.PlayerAction;

/**
 * Provider 1: playback on the cast device. When playback is handed to it, the device resumes the
 * media; stopping pauses it there.
 */
public final class CastPlayerAction extends PlayerAction implements CastListener
{
    private final CastManager castManager;
    private PlayerConfig config;

    public CastPlayerAction(Context context, CastManager castManager, PlayerConfig config)
    {
        this.castManager = castManager;
        this.config = config;
    }

    @Override
    public void configure(PlayerConfig config)
    {
        this.config = config;
    }

    @Override
    public void stop()
    {
        castManager.pause();
    }

    @Override
    public void onCastReady()
    {
        if (config != null && config.getAutostart())
        {
            castManager.play();
        }
    }
}
