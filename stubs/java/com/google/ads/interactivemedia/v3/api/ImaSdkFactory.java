// Stand-in for the IMA SDK's ImaSdkFactory: makes the ads loader and requests; no ads are ever served.
package com.google.ads.interactivemedia.v3.api;

import android.content.Context;

public final class ImaSdkFactory
{
    private static final ImaSdkFactory INSTANCE = new ImaSdkFactory();

    private ImaSdkFactory()
    {
    }

    public static ImaSdkFactory getInstance()
    {
        return INSTANCE;
    }

    public AdsLoader createAdsLoader(Context context, ImaSdkSettings settings)
    {
        return new AdsLoader();
    }

    public AdsRequest createAdsRequest()
    {
        return new AdsRequest();
    }
}
