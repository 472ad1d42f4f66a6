/*
 * Runs the ADS feature check in doInBackground and hands the answer to the callback in
 * onPostExecute, which AsyncTask runs on the main thread.
 */
package com.longtailvideo.jwplayer.ads;

import android.os.AsyncTask;

import com.longtailvideo.jwplayer.license.features.LicenseChecker;
import com.longtailvideo.jwplayer.license.features.LicenseFeature;
import com.longtailvideo.jwplayer.license.features.LicenseFeatureSet;

/**
 * Checks, off the main thread, whether the license key entitles the player to ads, and tells
 * the callback.
 */
public final class LicenseFetchTask extends AsyncTask<Void, Void, Boolean>
{
    /**
     * Receives the outcome on the main thread: true only when a key was given and the ADS feature
     * check passed.
     */
    public interface LicenseCallback
    {
        void setAdsEnabled(boolean enabled);
    }

    private final LicenseCallback callback;
    private final String licenseKey;

    public LicenseFetchTask(LicenseCallback callback, String licenseKey)
    {
        this.callback = callback;
        this.licenseKey = licenseKey;
    }

    @Override
    protected Boolean doInBackground(Void... params)
    {
        // A null key gives false without calling the checker, so onPostExecute never receives
        // null.
        return licenseKey != null
                && LicenseChecker.checkFeature(null, LicenseFeature.ADS, new LicenseFeatureSet(licenseKey));
    }

    @Override
    protected void onPostExecute(Boolean entitled)
    {
        callback.setAdsEnabled(entitled);
    }
}
