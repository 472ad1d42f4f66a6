package com.longtailvideo.jwplayer.ads;

import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;

/**
 * Requests the IMA ads of an advertising schedule.
 */
public final class ImaAdHandler extends AdHandler
{
    public ImaAdHandler(AdsController controller, AdPlaybackListener playbackListener, ImaSdkFactory sdkFactory,
            AdViewContainer displayContainer)
    {
        super(controller);
    }
}
