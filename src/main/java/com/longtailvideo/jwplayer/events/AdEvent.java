package com.longtailvideo.jwplayer.events;

import com.longtailvideo.jwplayer.media.ads.AdPosition;

/**
 * The payload of the V2 ad events: the ad tag and, where the event has them, the creative type,
 * the break position and the ad's time in milliseconds.
 */
public final class AdEvent
{
    private final String tag;
    private final String creativeType;
    private final AdPosition adPosition;
    private final long position;
    private final long duration;

    public AdEvent(String tag, String creativeType, AdPosition adPosition, long position, long duration)
    {
        this.tag = tag;
        this.creativeType = creativeType;
        this.adPosition = adPosition;
        this.position = position;
        this.duration = duration;
    }

    public String getTag()
    {
        return tag;
    }

    public String getCreativeType()
    {
        return creativeType;
    }

    public AdPosition getAdPosition()
    {
        return adPosition;
    }

    public long getPosition()
    {
        return position;
    }

    public long getDuration()
    {
        return duration;
    }
}
