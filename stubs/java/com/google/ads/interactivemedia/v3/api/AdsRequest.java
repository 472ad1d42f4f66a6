// Stand-in for the IMA SDK's AdsRequest: the ad tag to request and where content progress is read.
package com.google.ads.interactivemedia.v3.api;

import com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider;

public final class AdsRequest
{
    private String adTagUrl;
    private ContentProgressProvider contentProgressProvider;

    AdsRequest()
    {
    }

    public String getAdTagUrl()
    {
        return adTagUrl;
    }

    public void setAdTagUrl(String adTagUrl)
    {
        this.adTagUrl = adTagUrl;
    }

    public ContentProgressProvider getContentProgressProvider()
    {
        return contentProgressProvider;
    }

    public void setContentProgressProvider(ContentProgressProvider provider)
    {
        this.contentProgressProvider = provider;
    }
}
