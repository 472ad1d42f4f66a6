/*
 * Overrides load so that only a VMAP schedule's single tag is requested; the base class's pre-roll
 * search never runs.
 */
package com.longtailvideo.jwplayer.ads;

import com.longtailvideo.jwplayer.media.ads.AdvertisingBase;
import com.longtailvideo.jwplayer.media.ads.VMAPAdvertising;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;

import java.util.List;

/**
 * Requests a VMAP schedule's tag; the ad server's VMAP answer holds the breaks.
 */
public final class VmapAdHandler extends AdHandler
{
    public VmapAdHandler(AdsController controller, AdViewContainer displayContainer)
    {
        super(controller);
    }

    @Override
    public void load(AdvertisingBase schedule, List<PlaylistItem> playlist)
    {
        // Any other schedule, and any playlist, is ignored; request also drops a null tag and any
        // call made after release.
        if (schedule instanceof VMAPAdvertising)
        {
            request(((VMAPAdvertising) schedule).getTag());
        }
    }
}
