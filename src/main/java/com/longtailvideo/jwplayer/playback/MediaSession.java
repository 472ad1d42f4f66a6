/*
 * Tracks a background flag and owns a receiver for the audio-becoming-noisy broadcast, which
 * pauses the controller while the shared PlaybackState reports playing. The receiver is registered
 * at most once at a time and never after destroyed is set. release unregisters it, clears the
 * background flag and, when destroying, drops the controller so later broadcasts do nothing.
 */
package com.longtailvideo.jwplayer.playback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Handler;

import com.longtailvideo.jwplayer.JWPlayerView;
import com.longtailvideo.jwplayer.core.PlaybackState;
import com.longtailvideo.jwplayer.core.WebPlayerController;

/**
 * The player's media session: it pauses playback when audio becomes noisy (headphones pulled
 * out) and knows whether the player runs in the background.
 */
public final class MediaSession
{
    public WebPlayerController controller;
    public boolean destroyed;
    public final NoisyReceiver receiver = new NoisyReceiver();

    private final Context context;
    private final PlaybackState state;
    private final Handler handler;
    private boolean background;

    public MediaSession(Context context, JWPlayerView playerView, Handler handler, PlaybackState state)
    {
        // The application context outlives any one Activity, so the receiver registration is not
        // tied to the screen that built the session.
        this.context = context.getApplicationContext();
        this.handler = handler;
        this.state = state;
    }

    public void enterBackground()
    {
        background = true;
    }

    public void enterForeground()
    {
        background = false;
    }

    public boolean isInBackground()
    {
        return background;
    }

    /**
     * Ends the session. With destroy the controller is let go as well.
     */
    public void release(boolean destroy)
    {
        receiver.unregister();
        background = false;
        if (destroy)
        {
            controller = null;
        }
    }

    public final class NoisyReceiver extends BroadcastReceiver
    {
        private boolean registered;

        /**
         * Registers once; a destroyed session is not registered again.
         */
        public void register()
        {
            if (!registered && !destroyed)
            {
                // Passing the handler makes onReceive run on that handler's thread instead of the
                // main thread.
                context.registerReceiver(this, new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY), null, handler);
                registered = true;
            }
        }

        public void unregister()
        {
            // Guarded because unregisterReceiver throws IllegalArgumentException for a receiver
            // that is not registered, for example when release is called twice.
            if (registered)
            {
                context.unregisterReceiver(this);
                registered = false;
            }
        }

        @Override
        public void onReceive(Context context, Intent intent)
        {
            if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction()) && controller != null
                    && state.isPlaying())
            {
                // A noisy event while paused, or before a controller is set, does nothing.
                controller.pause(true);
            }
        }
    }
}
