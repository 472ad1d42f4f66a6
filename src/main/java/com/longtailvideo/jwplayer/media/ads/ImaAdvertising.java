/*
 * Holds an IMA ad schedule tagged AdSource.IMA together with the ImaSdkSettings to load it with;
 * copies share the same settings reference.
 */
package com.longtailvideo.jwplayer.media.ads;

import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;

import java.util.List;

/**
 * An IMA ad schedule with the IMA SDK settings to load it with.
 */
public class ImaAdvertising extends Advertising {
    private ImaSdkSettings imaSdkSettings;

    public ImaAdvertising(List<AdBreak> schedule, ImaSdkSettings imaSdkSettings) {
        super(AdSource.IMA, schedule);
        this.imaSdkSettings = imaSdkSettings;
    }

    public ImaAdvertising(ImaAdvertising advertising) {
        super(advertising);
        this.imaSdkSettings = advertising.imaSdkSettings;
    }

    public ImaSdkSettings getImaSdkSettings() {
        return imaSdkSettings;
    }

    @Override
    public AdvertisingBase copy() {
        // Copies through the copy constructor, so the result keeps this subclass and its settings.
        return new ImaAdvertising(this);
    }
}
