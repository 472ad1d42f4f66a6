// Stand-in for the IMA SDK's AdErrorEvent: the error of a failed ad request or ad.
package com.google.ads.interactivemedia.v3.api;

public final class AdErrorEvent
{
    public interface AdErrorListener
    {
        void onAdError(AdErrorEvent event);
    }

    private final AdError error;

    public AdErrorEvent(AdError error)
    {
        this.error = error;
    }

    public AdError getError()
    {
        return error;
    }
}
