/*
 * Holds an IMA VMAP tag tagged AdSource.IMA together with the ImaSdkSettings to load it with;
 * copies share the same settings reference.
 */
package com.longtailvideo.jwplayer.media.ads;

import com.google.ads.interactivemedia.v3.api.ImaSdkSettings;

/**
 * An IMA VMAP tag with the IMA SDK settings to load it with.
 */
public class ImaVMAPAdvertising extends VMAPAdvertising {
    private ImaSdkSettings imaSdkSettings;

    public ImaVMAPAdvertising(String tag, ImaSdkSettings imaSdkSettings) {
        super(AdSource.IMA, tag);
        this.imaSdkSettings = imaSdkSettings;
    }

    public ImaVMAPAdvertising(ImaVMAPAdvertising advertising) {
        super(advertising);
        this.imaSdkSettings = advertising.imaSdkSettings;
    }

    public ImaSdkSettings getImaSdkSettings() {
        return imaSdkSettings;
    }

    @Override
    public AdvertisingBase copy() {
        // Copies through the copy constructor, so the result keeps this subclass and its settings.
        return new ImaVMAPAdvertising(this);
    }
}
