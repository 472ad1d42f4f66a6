package com.longtailvideo.jwplayer.core.events;

import android.util.SparseArray;

import com.longtailvideo.jwplayer.events.listeners.AdvertisingEvents;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;

/**
 * The event dispatcher the controller works with. It also keeps the exceptions given to
 * reportError under the id that is sent to the page, so the error event the page sends back can
 * carry them.
 */
public abstract class EventManager extends EventDispatcher
{
    public final SparseArray<Exception> errors = new SparseArray<>();
    public int nextErrorId;

    public final void addOnBeforePlayListener(AdvertisingEvents.OnBeforePlayListener listener)
    {
        addListener(listener);
    }

    public final void addOnPlayListener(VideoPlayerEvents.OnPlayListener listener)
    {
        addListener(listener);
    }
}
