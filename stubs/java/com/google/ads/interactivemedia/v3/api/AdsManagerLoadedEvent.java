// Stand-in for the IMA SDK's AdsManagerLoadedEvent: carries the ads manager of a loaded request.
package com.google.ads.interactivemedia.v3.api;

public final class AdsManagerLoadedEvent
{
    private final AdsManager adsManager;

    public AdsManagerLoadedEvent(AdsManager adsManager)
    {
        this.adsManager = adsManager;
    }

    public AdsManager getAdsManager()
    {
        return adsManager;
    }
}
