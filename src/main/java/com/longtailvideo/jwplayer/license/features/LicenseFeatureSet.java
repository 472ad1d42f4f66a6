package com.longtailvideo.jwplayer.license.features;

/**
 * The features a license grants. They are carried in the license key in an encoded form; the
 * key is kept here as given and is not decoded, so no feature can be read from it.
 */
public final class LicenseFeatureSet
{
    private final String keyMaterial;

    public LicenseFeatureSet(String keyMaterial)
    {
        this.keyMaterial = keyMaterial;
    }
}
