/*
 * Reads and writes the player license key. Lookup tries the app manifest meta-data first, then a
 * private shared-preferences entry, then a constant fallback. setLicenseKey writes to that same
 * preferences entry, so a saved key is used only when the manifest has none.
 */
package com.longtailvideo.jwplayer.license;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.longtailvideo.jwplayer.PlayerConstants;

public class LicenseUtil {

    /**
     * Returns the fallback constant when no key is found, but null when the package lookup itself
     * fails.
     */
    public static String getLicenseKey(Context context) {
        Bundle metaData;
        String key = null;

        // Try fetching meta-data from Application package declaration
        try {
            metaData = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            if (metaData != null) {
                key = metaData.getString("JW_LICENSE_KEY");
            }
            // The preferences store is read only when the manifest has no meta-data or no key
            // entry.
            if (key == null) {
                SharedPreferences prefs = context.getSharedPreferences(
                        "jw-prefs", Context.MODE_PRIVATE);
                key = prefs.getString("jw-license", null);
            }
            if (key == null) {
                key = PlayerConstants.nullString;
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("", "Failed to load meta-data, NameNotFound: " + e.getMessage());
            // A package lookup failure also skips the preferences and the fallback constant, so
            // callers must handle null.
            key = null;
        }

        return key;
    }

    public static void setLicenseKey(Context context, String key) {
        // An empty key is ignored and any stored key is kept; a null key throws
        // NullPointerException here.
        if(key.length() > 0) {
            SharedPreferences prefs = context.getSharedPreferences(
                    "jw-prefs", Context.MODE_PRIVATE);
            // commit() writes synchronously, so the next getLicenseKey call sees the new key.
            prefs.edit().putString("jw-license", key).commit();
        }
    }
}
