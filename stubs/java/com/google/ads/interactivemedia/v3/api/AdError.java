// Stand-in for the IMA SDK's AdError: an ad failure with its message.
package com.google.ads.interactivemedia.v3.api;

public final class AdError extends Exception
{
    public AdError(String message)
    {
        super(message);
    }
}
