/*
 * Handles display clicks. It takes the active provider's action from the controller and, when that
 * action is a ViewportListener, registers it as a safe-region listener.
 */
package com.longtailvideo.jwplayer.core;

import com.longtailvideo.jwplayer.core.actions.PlayerAction;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;

public final class DisplayClickHandler implements VideoPlayerEvents.OnDisplayClickListener
{
    /**
     * Must be assigned before the first display click arrives, or onDisplayClick throws a
     * NullPointerException.
     */
    WebPlayerController controller;

    @Override
    public final void onDisplayClick()
    {
        PlayerAction displayAction = this.controller.getAction(this.controller.providers.activeIndex);
        if (displayAction instanceof WebPlayerController.ViewportListener)
        {
            this.controller.addSafeRegionListener((WebPlayerController.ViewportListener) displayAction);
        }
    }
}
