package com.longtailvideo.jwplayer.ads;

import com.longtailvideo.jwplayer.media.ads.Ad;
import com.longtailvideo.jwplayer.media.ads.AdBreak;
import com.longtailvideo.jwplayer.media.ads.Advertising;
import com.longtailvideo.jwplayer.media.ads.AdvertisingBase;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;

import java.util.List;

/**
 * Turns an ad schedule into ad requests on the ads controller. By default the pre-roll of the
 * config's schedule, or else of the first playlist item's, is requested.
 */
public abstract class AdHandler
{
    protected final AdsController controller;
    private boolean released;

    protected AdHandler(AdsController controller)
    {
        this.controller = controller;
    }

    public void load(AdvertisingBase schedule, List<PlaylistItem> playlist)
    {
        List<AdBreak> breaks = schedule instanceof Advertising ? ((Advertising) schedule).getSchedule() : null;
        if (breaks == null && playlist != null && !playlist.isEmpty())
        {
            breaks = playlist.get(0).getAdSchedule();
        }
        if (breaks == null)
        {
            return;
        }
        for (AdBreak adBreak : breaks)
        {
            String offset = adBreak.getOffset();
            Ad ad = adBreak.getAd();
            if ((offset == null || "pre".equalsIgnoreCase(offset)) && ad != null && ad.getTag() != null
                    && !ad.getTag().isEmpty())
            {
                request(ad.getTag().get(0));
                return;
            }
        }
    }

    protected final void request(String tag)
    {
        if (!released && tag != null)
        {
            controller.requestAds(tag);
        }
    }

    /**
     * No further requests are made once released.
     */
    public void release()
    {
        released = true;
    }
}
