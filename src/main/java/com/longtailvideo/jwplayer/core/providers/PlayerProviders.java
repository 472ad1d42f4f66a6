package com.longtailvideo.jwplayer.core.providers;

import com.longtailvideo.jwplayer.core.actions.PlayerAction;

/**
 * The playback providers, exposed to the page as "SDKRouter". Slot 0 is the native session, slot
 * 1 the cast provider when cast is available; activeIndex is the one in use.
 */
public final class PlayerProviders
{
    public final PlayerAction[] actions;
    public int activeIndex;

    public PlayerProviders(PlayerAction[] actions)
    {
        this.actions = actions;
    }

    public int size()
    {
        return actions.length;
    }

    public void stop()
    {
        for (PlayerAction action : actions)
        {
            if (action != null)
            {
                action.stop();
            }
        }
    }

    public boolean isCasting()
    {
        return activeIndex == 1 && actions.length > 1 && actions[1] != null;
    }
}
