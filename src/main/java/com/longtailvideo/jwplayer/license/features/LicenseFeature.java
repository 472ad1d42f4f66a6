/*
 * License-gated capabilities a feature set can name: setup, casting, ads, DRM and recommendations.
 */
package com.longtailvideo.jwplayer.license.features;

public enum LicenseFeature {
    /**
     * Setup
     */
    SETUP,
    /**
     * Casting
     */
    CASTING,
    /**
     * Advertising
     */
    ADS,
    /**
     * DRM
     */
    DRM,
    /**
     * Recommendations
     */
    RECOMMENDATIONS
}
