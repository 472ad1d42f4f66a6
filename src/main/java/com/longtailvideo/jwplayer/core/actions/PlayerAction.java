package com.longtailvideo.jwplayer.core.actions;

import com.longtailvideo.jwplayer.configuration.PlayerConfig;
import com.longtailvideo.jwplayer.core.PlayerController;

/**
 * A playback provider the page can hand playback to. The name is the provider's name on the
 * page; the controller sets itself on each provider after construction.
 */
public abstract class PlayerAction
{
    public PlayerController controller;
    private String name;

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    /**
     * Called with each config the controller applies.
     */
    public abstract void configure(PlayerConfig config);

    /**
     * Ends this provider's playback, before a new setup.
     */
    public abstract void stop();
}
