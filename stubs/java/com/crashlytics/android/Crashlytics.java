// Stand-in for the Crashlytics SDK: logs exceptions and messages to android.util.Log; reports nothing.
package com.crashlytics.android;

import android.util.Log;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {

    private static final String TAG = "Crashlytics";

    public static void logException(Throwable throwable) {
        Log.e(TAG, "logException", throwable);
    }

    public static void log(String message) {
        Log.i(TAG, message);
    }
}
