package com.longtailvideo.jwplayer.fullscreen;

import android.view.ViewGroup;

import com.longtailvideo.jwplayer.core.WebPlayerController;

/**
 * Holds the player's fullscreen handler and passes fullscreen changes and layout params to it.
 */
public final class FullscreenController
{
    public FullscreenHandler fullscreenHandler;
    public boolean useFullscreenLayoutFlags;
    public WebPlayerController playerController;

    private ViewGroup.LayoutParams layoutParams;

    public void setFullscreenHandler(FullscreenHandler handler)
    {
        fullscreenHandler = handler;
        if (handler != null)
        {
            handler.setUseFullscreenLayoutFlags(useFullscreenLayoutFlags);
            if (layoutParams != null)
            {
                handler.updateLayoutParams(layoutParams);
            }
        }
        // The default handler also watches the device orientation; the controller stops it on
        // destroy.
        if (playerController != null)
        {
            playerController.orientationHandler =
                    handler instanceof DefaultFullscreenHandler ? (DefaultFullscreenHandler) handler : null;
        }
    }

    public void updateLayoutParams(ViewGroup.LayoutParams params)
    {
        layoutParams = params;
        if (fullscreenHandler != null && params != null)
        {
            fullscreenHandler.updateLayoutParams(params);
        }
    }

    /**
     * Called when the page enters or leaves fullscreen.
     */
    public void setFullscreen(boolean fullscreen)
    {
        if (fullscreenHandler == null)
        {
            return;
        }
        if (fullscreen)
        {
            fullscreenHandler.onFullscreenRequested();
        }
        else
        {
            fullscreenHandler.onFullscreenExitRequested();
        }
    }
}
