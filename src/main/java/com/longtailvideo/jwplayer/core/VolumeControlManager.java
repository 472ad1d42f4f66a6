/*
 * Points the hosting Activity's volume keys at the music stream when playback is about to start,
 * and restores the default stream on pause or completion. Its constructor registers all three
 * callbacks with the dispatcher. When the context is not an Activity, every callback does nothing.
 */
package com.longtailvideo.jwplayer.core;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;

import com.longtailvideo.jwplayer.core.events.EventDispatcher;
import com.longtailvideo.jwplayer.events.listeners.AdvertisingEvents;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;

public final class VolumeControlManager implements AdvertisingEvents.OnBeforePlayListener, VideoPlayerEvents.OnCompleteListener,
        VideoPlayerEvents.OnPauseListener
{
    private Context context;

    public VolumeControlManager(Context context, EventDispatcher eventDispatcher)
    {
        this.context = context;
        // The casts choose which listener type each call registers, since this class implements
        // three listener interfaces.
        eventDispatcher.addListener((AdvertisingEvents.OnBeforePlayListener) this);
        eventDispatcher.addListener((VideoPlayerEvents.OnCompleteListener) this);
        eventDispatcher.addListener((VideoPlayerEvents.OnPauseListener) this);
    }

    @Override
    public final void onBeforePlay()
    {
        if (context instanceof Activity)
        {
            ((Activity) context).setVolumeControlStream(AudioManager.STREAM_MUSIC);
        }
    }

    @Override
    public final void onComplete()
    {
        this.restoreVolumeControl();
    }

    @Override
    public final void onPause(PlayerState newState)
    {
        this.restoreVolumeControl();
    }

    private void restoreVolumeControl()
    {
        if (context instanceof Activity)
        {
            ((Activity) context).setVolumeControlStream(AudioManager.USE_DEFAULT_STREAM_TYPE);
        }
    }
}
