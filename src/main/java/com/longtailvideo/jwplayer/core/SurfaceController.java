/*
 * Creates at most one SurfaceView at a time as the first child of the WebView's parent, and
 * removes it on destroy, after which it can be created again.
 */
package com.longtailvideo.jwplayer.core;

import android.view.SurfaceView;
import android.view.ViewGroup;

/**
 * The surface native playback draws on: a SurfaceView put behind the player's WebView, and
 * taken away again.
 */
public final class SurfaceController
{
    private final WebPlayerController controller;
    private SurfaceView surfaceView;

    SurfaceController(WebPlayerController controller)
    {
        this.controller = controller;
    }

    public void initializeSurface()
    {
        // The WebView's parent must be a ViewGroup or this cast throws; when the WebView has no
        // parent yet, nothing is created.
        ViewGroup playerView = (ViewGroup) controller.webView.getParent();
        if (surfaceView != null || playerView == null)
        {
            return;
        }
        surfaceView = new SurfaceView(playerView.getContext());
        // Index 0 places the surface before every existing sibling, so it is drawn under the
        // WebView.
        playerView.addView(surfaceView, 0, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void destroySurface()
    {
        if (surfaceView == null)
        {
            return;
        }
        ViewGroup parent = (ViewGroup) surfaceView.getParent();
        if (parent != null)
        {
            parent.removeView(surfaceView);
        }
        surfaceView = null;
    }
}
