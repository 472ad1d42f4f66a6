/*
 * Switches the host Activity into and out of fullscreen through two guarded calls. Entry saves the
 * window's system UI flags and requested orientation, and exit puts them back together with the
 * size last given to updateLayoutParams. That size is not overwritten while fullscreen. With
 * rotation allowed, an orientation sensor unlocks the landscape lock once the device has been
 * turned to landscape and then back upright.
 */
package com.longtailvideo.jwplayer.fullscreen;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.longtailvideo.jwplayer.JWPlayerView;

/**
 * Fullscreen in the host Activity: the player fills its parent, the system bars are hidden and,
 * when rotation is allowed, the screen turns to landscape. While fullscreen, turning the device
 * back to portrait hands orientation back to the sensor.
 */
public final class DefaultFullscreenHandler implements FullscreenHandler
{
    private final Activity activity;
    private final JWPlayerView playerView;
    /**
     * Enabled only on a fullscreen entry with rotation allowed, or in onResume under the same
     * condition; every other path here disables it.
     */
    public final OrientationEventListener orientationListener;

    private ViewGroup.LayoutParams normalParams;
    private boolean allowRotation = true;
    private boolean useLayoutFlags;
    private boolean fullscreen;
    /**
     * Set once the sensor has seen landscape; without it the first upright reading after locking
     * to landscape, while the device is still held upright, would release the lock at once.
     */
    private boolean turnedLandscape;
    private int savedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    private int savedUiVisibility;

    public DefaultFullscreenHandler(Activity activity, JWPlayerView playerView)
    {
        this.activity = activity;
        this.playerView = playerView;
        this.orientationListener = new OrientationEventListener(activity)
        {
            @Override
            public void onOrientationChanged(int degrees)
            {
                // Angles run 0 to 359, or ORIENTATION_UNKNOWN; for example 10 or 350 counts as
                // upright, 95 or 265 as landscape (within 20 of 90 or 270), and 45 as neither.
                boolean portrait = degrees != ORIENTATION_UNKNOWN && (degrees < 20 || degrees > 340);
                if (degrees != ORIENTATION_UNKNOWN && (Math.abs(degrees - 90) < 20 || Math.abs(degrees - 270) < 20))
                {
                    turnedLandscape = true;
                }
                if (fullscreen && allowRotation && portrait && turnedLandscape)
                {
                    // Hands orientation to the sensor rather than restoring savedOrientation,
                    // which exit still applies later; disabling stops readings until onResume or
                    // the next entry.
                    DefaultFullscreenHandler.this.activity.setRequestedOrientation(
                            ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                    disable();
                }
            }
        };
    }

    @Override
    public void onFullscreenRequested()
    {
        // A repeated request returns here, so the saved UI flags and orientation are not
        // overwritten with fullscreen values.
        if (fullscreen)
        {
            return;
        }
        fullscreen = true;
        View decor = activity.getWindow().getDecorView();
        savedUiVisibility = decor.getSystemUiVisibility();
        int flags = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
        {
            flags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        if (useLayoutFlags)
        {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        }
        decor.setSystemUiVisibility(flags);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The view's own params object is changed in place, which is why updateLayoutParams keeps
        // a separate width and height copy to restore from.
        ViewGroup.LayoutParams params = playerView.getLayoutParams();
        if (params != null)
        {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            playerView.requestLayout();
        }

        if (allowRotation)
        {
            savedOrientation = activity.getRequestedOrientation();
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            // Reset so that landscape must be seen anew in this fullscreen session before an
            // upright reading unlocks orientation.
            turnedLandscape = false;
            orientationListener.enable();
        }
    }

    @Override
    public void onFullscreenExitRequested()
    {
        if (!fullscreen)
        {
            return;
        }
        fullscreen = false;
        orientationListener.disable();
        activity.getWindow().getDecorView().setSystemUiVisibility(savedUiVisibility);
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        ViewGroup.LayoutParams params = playerView.getLayoutParams();
        // Without a size from updateLayoutParams, the view stays at match-parent after exit.
        if (normalParams != null && params != null)
        {
            params.width = normalParams.width;
            params.height = normalParams.height;
            playerView.requestLayout();
        }

        // Reads the current allowRotation, so the saved orientation is restored only if rotation
        // is still allowed when leaving.
        if (allowRotation)
        {
            activity.setRequestedOrientation(savedOrientation);
        }
    }

    @Override
    public void onAllowRotationChanged(boolean allowRotation)
    {
        this.allowRotation = allowRotation;
    }

    @Override
    public void setUseFullscreenLayoutFlags(boolean useFlags)
    {
        this.useLayoutFlags = useFlags;
    }

    @Override
    public void updateLayoutParams(ViewGroup.LayoutParams params)
    {
        if (!fullscreen && params != null)
        {
            normalParams = new ViewGroup.LayoutParams(params.width, params.height);
        }
    }

    @Override
    public void onPause()
    {
        orientationListener.disable();
    }

    @Override
    public void onResume()
    {
        if (fullscreen && allowRotation)
        {
            orientationListener.enable();
        }
    }

    @Override
    public void onDestroy()
    {
        orientationListener.disable();
    }
}
