package com.longtailvideo.jwplayer.ads;

import com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider;
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate;
import com.longtailvideo.jwplayer.core.PlaybackState;
import com.longtailvideo.jwplayer.events.listeners.VideoPlayerEvents;

/**
 * Tells the ads how far the content has played, and tells the listening ads controller when the
 * content is complete so post-rolls can play.
 */
public final class AdPlaybackListener implements ContentProgressProvider, VideoPlayerEvents.OnCompleteListener
{
    public AdsController listener;
    private final PlaybackState state;

    public AdPlaybackListener(AdsController listener, PlaybackState state)
    {
        this.listener = listener;
        this.state = state;
    }

    @Override
    public VideoProgressUpdate getContentProgress()
    {
        return new VideoProgressUpdate(state.position, state.duration);
    }

    @Override
    public void onComplete()
    {
        if (listener != null && listener.adsLoader != null)
        {
            listener.adsLoader.contentComplete();
        }
    }
}
