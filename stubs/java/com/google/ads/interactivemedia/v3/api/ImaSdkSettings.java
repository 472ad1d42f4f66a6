// Stand-in for the IMA SDK's ImaSdkSettings: the settings the player sets on the ads loader.
package com.google.ads.interactivemedia.v3.api;

public class ImaSdkSettings
{
    private boolean autoPlayAdBreaks = true;

    public boolean getAutoPlayAdBreaks()
    {
        return autoPlayAdBreaks;
    }

    public void setAutoPlayAdBreaks(boolean autoPlayAdBreaks)
    {
        this.autoPlayAdBreaks = autoPlayAdBreaks;
    }
}
