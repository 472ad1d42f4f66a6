/*
 * Holds a license's feature set, key and expiry time, and answers the LicenseProvider queries by
 * returning the stored features and key unchanged.
 */
package com.longtailvideo.jwplayer.license;

import com.longtailvideo.jwplayer.license.features.LicenseFeatureSet;

public final class LicenseInfo implements LicenseProvider {
    private LicenseFeatureSet features;
    private String key;
    private long expiry;

    /**
     * Stores the arguments as given, with no null checks and no copying of the feature set.
     */
    public LicenseInfo(LicenseFeatureSet features, String key, long expiry) {
        this.features = features;
        this.key = key;
        this.expiry = expiry;
    }
    @Override
    public final LicenseFeatureSet getFeatures() {
        return features;
    }

    @Override
    public final String getKey() {
        return key;
    }
}
