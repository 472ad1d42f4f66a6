package com.longtailvideo.jwplayer.license.features;

import android.content.Context;
import android.util.Log;

import com.longtailvideo.jwplayer.configuration.PlayerConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Decides which license features a config needs, and whether a license grants a feature.
 */
public final class LicenseChecker
{
    private static final String TAG = "LicenseChecker";

    private LicenseChecker()
    {
    }

    /**
     * Every setup needs SETUP; a config with advertising also needs ADS, one with a DRM callback
     * DRM, and one with a related-content file RECOMMENDATIONS.
     */
    public static LicenseFeature[] requiredFeatures(PlayerConfig config)
    {
        List<LicenseFeature> features = new ArrayList<>();
        features.add(LicenseFeature.SETUP);
        if (config.usesAdvertising())
        {
            features.add(LicenseFeature.ADS);
        }
        if (config.usesDrm())
        {
            features.add(LicenseFeature.DRM);
        }
        String relatedFile = config.getRelatedFile();
        if (relatedFile != null && !relatedFile.isEmpty())
        {
            features.add(LicenseFeature.RECOMMENDATIONS);
        }
        return features.toArray(new LicenseFeature[features.size()]);
    }

    /**
     * A feature passes only when the license's feature set is known to include it. Without a
     * license nothing passes; with one, the grant is encoded in the key, which this build does not
     * decode, so nothing passes either.
     */
    public static boolean checkFeature(Context context, LicenseFeature feature, LicenseFeatureSet features)
    {
        if (features == null)
        {
            Log.w(TAG, "No license: " + feature + " is not allowed.");
        }
        else
        {
            Log.w(TAG, "The license key cannot be read: " + feature + " is not allowed.");
        }
        return false;
    }
}
