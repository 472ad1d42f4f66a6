// Stand-in for the IMA SDK's AdsLoader: no ad server is reached, so every request is answered with an ad error.
package com.google.ads.interactivemedia.v3.api;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class AdsLoader
{
    public interface AdsLoadedListener
    {
        void onAdsManagerLoaded(AdsManagerLoadedEvent event);
    }

    private final Set<AdErrorEvent.AdErrorListener> errorListeners = new CopyOnWriteArraySet<>();
    private final Set<AdsLoadedListener> loadedListeners = new CopyOnWriteArraySet<>();

    AdsLoader()
    {
    }

    public void addAdErrorListener(AdErrorEvent.AdErrorListener listener)
    {
        errorListeners.add(listener);
    }

    public void removeAdErrorListener(AdErrorEvent.AdErrorListener listener)
    {
        errorListeners.remove(listener);
    }

    public void addAdsLoadedListener(AdsLoadedListener listener)
    {
        loadedListeners.add(listener);
    }

    public void removeAdsLoadedListener(AdsLoadedListener listener)
    {
        loadedListeners.remove(listener);
    }

    public void requestAds(AdsRequest request)
    {
        AdErrorEvent event = new AdErrorEvent(new AdError("No ads are served for " + request.getAdTagUrl()));
        for (AdErrorEvent.AdErrorListener listener : errorListeners)
        {
            listener.onAdError(event);
        }
    }

    /**
     * Tells the loader the content has ended; with no ads served there is no post-roll to play.
     */
    public void contentComplete()
    {
    }
}
