package com.longtailvideo.jwplayer.ads;

/**
 * Plays the given ad tags now, as playAd asks: the first tag is requested at once.
 */
public final class VastAdHandler extends AdHandler
{
    public VastAdHandler(AdsController controller, String[] tags)
    {
        super(controller);
        if (tags != null && tags.length > 0)
        {
            request(tags[0]);
        }
    }
}
