package com.yo.tv.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

/**
 * Runtime permission checks and requests.
 */
public class PermissionUtil {

    public static final int REQUEST_LOCATION = 1;

    private static final String[] LOCATION_PERMISSIONS = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

    /**
     * True when the app may read the device's location (fine or coarse).
     */
    public static boolean checkLocationPermission(Activity activity) {
        for (String permission : LOCATION_PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    /**
     * Asks for the location permission; the answer arrives in the fragment's
     * onRequestPermissionsResult with request code REQUEST_LOCATION.
     */
    public static void requestLocationPermission(Activity activity, Fragment fragment) {
        fragment.requestPermissions(LOCATION_PERMISSIONS, REQUEST_LOCATION);
    }
}
