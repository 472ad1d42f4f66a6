package com.longtailvideo.jwplayer.utils;

/**
 * The player's feature switches by id: 0 IMA ads, 1 cast. This build sets none of them, so each
 * keeps the default its caller gives.
 */
public final class FeatureGate
{
    private FeatureGate()
    {
    }

    public static boolean isEnabled(int featureId, boolean defaultValue)
    {
        return defaultValue;
    }
}
