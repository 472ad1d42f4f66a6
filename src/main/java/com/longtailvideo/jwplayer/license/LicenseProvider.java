package com.longtailvideo.jwplayer.license;

import com.longtailvideo.jwplayer.license.features.LicenseFeatureSet;

/**
 * License information: the features and the key.
 */
public interface LicenseProvider {
    /**
     * Return the features included in this license
     */
    LicenseFeatureSet getFeatures();
    /**
     * The license key string that these features belong to.
     */
    String getKey();
}
