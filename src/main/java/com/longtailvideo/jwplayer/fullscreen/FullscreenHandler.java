package com.longtailvideo.jwplayer.fullscreen;

import android.view.ViewGroup;

/**
 * Carries out the player's fullscreen changes in the host's layout.
 */
public interface FullscreenHandler
{
    void onFullscreenRequested();

    void onFullscreenExitRequested();

    void onAllowRotationChanged(boolean allowRotation);

    void setUseFullscreenLayoutFlags(boolean useFlags);

    /**
     * The player's layout params outside fullscreen, restored when fullscreen ends.
     */
    void updateLayoutParams(ViewGroup.LayoutParams params);

    void onPause();

    void onResume();

    void onDestroy();
}
