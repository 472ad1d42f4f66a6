/*
 * Registers itself for all five CastManager listener kinds on construction. Application connect,
 * application disconnect, device disconnect and cast errors all funnel into switchProvider. On the
 * main thread, switchProvider selects provider 1 or 0 on the WebPlayerController and tells the
 * ViewController. play and pause go to CastManager, whose player-state callback writes back into
 * the shared PlaybackState. The public controller field must be assigned before any of this has an
 * effect.
 */
package com.longtailvideo.jwplayer.cast;

import android.content.Context;
import android.util.Log;

import com.longtailvideo.jwplayer.JWPlayerView;
import com.longtailvideo.jwplayer.core.PlaybackState;
import com.longtailvideo.jwplayer.core.PlayerState;
import com.longtailvideo.jwplayer.core.WebPlayerController;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;
import com.longtailvideo.jwplayer.ui.MainThreadWrapper;
import com.longtailvideo.jwplayer.ui.ViewController;

/**
 * Moves one player's playback to and from the cast device: on connection the cast provider takes
 * over, on disconnection local playback resumes. While casting it is the player's remote
 * playback.
 */
public final class CastController implements CastManager.ApplicationListener, CastManager.ConnectionListener,
        CastManager.DeviceListener, CastManager.ErrorListener, CastManager.PlayerListener,
        VideoPlayerEvents.OnPlaylistItemListener
{
    private static final String TAG = "CastController";

    public final CastManager castManager;
    /**
     * While this is null, isActive is false and switchProvider changes nothing.
     */
    public WebPlayerController controller;

    private final PlaybackState state;
    private final ViewController viewController;
    private final MainThreadWrapper mainThread;

    public CastController(Context context, CastManager castManager, PlaybackState state, JWPlayerView playerView,
            ViewController viewController, MainThreadWrapper mainThread)
    {
        this.castManager = castManager;
        this.state = state;
        this.viewController = viewController;
        this.mainThread = mainThread;
        castManager.addApplicationListener(this);
        castManager.addConnectionListener(this);
        castManager.addDeviceListener(this);
        castManager.addErrorListener(this);
        castManager.addPlayerListener(this);
    }

    /**
     * True while this player's playback is on the cast device.
     */
    public boolean isActive()
    {
        // A connection alone is not enough; the controller must also report that the cast provider
        // is active.
        return castManager.isConnected() && controller != null && controller.providers.isCasting();
    }

    public void play()
    {
        // CastManager ignores this unless it is connected; when it does act,
        // onRemotePlayerStateChanged updates the state.
        castManager.play();
    }

    public void pause()
    {
        castManager.pause();
    }

    @Override
    public void onApplicationConnected()
    {
        switchProvider(true);
    }

    @Override
    public void onApplicationDisconnected()
    {
        switchProvider(false);
    }

    /**
     * The device is reached; playback moves once the receiver application has connected.
     */
    @Override
    public void onConnected()
    {
        Log.i(TAG, "Connected to the cast device");
    }

    @Override
    public void onDisconnected()
    {
        // Losing the device is treated like the receiver application leaving: playback goes back
        // to the local provider.
        switchProvider(false);
    }

    @Override
    public void onDeviceSelected(String deviceName)
    {
        Log.i(TAG, "Cast device selected: " + deviceName);
    }

    @Override
    public void onCastError(String message)
    {
        Log.e(TAG, "Cast error: " + message);
        // An error also returns playback to the local provider.
        switchProvider(false);
    }

    @Override
    public void onRemotePlayerStateChanged(boolean playing)
    {
        // Writes the remote state into the PlaybackState shared with the local player.
        state.state = playing ? PlayerState.PLAYING : PlayerState.PAUSED;
    }

    @Override
    public void onPlaylistItem(int index, PlaylistItem playlistItem)
    {
        if (isActive())
        {
            Log.i(TAG, "Casting item " + index);
        }
    }

    private void switchProvider(final boolean casting)
    {
        // The switch runs through mainThread because it touches the player controller and its
        // views.
        mainThread.run(new Runnable()
        {
            @Override
            public void run()
            {
                // controller is read when the task runs, not when it is posted.
                if (controller != null)
                {
                    controller.setActiveProvider(casting ? 1 : 0);
                    viewController.setCasting(casting);
                }
            }
        });
    }
}
