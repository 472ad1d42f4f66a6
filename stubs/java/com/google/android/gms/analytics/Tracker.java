// Stand-in for the Google Analytics SDK's tracker: sends no hits, so its switches have no effect.
package com.google.android.gms.analytics;

public class Tracker {

    Tracker() {
    }

    public void enableAutoActivityTracking(boolean enabled) {
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
    }

    public void enableExceptionReporting(boolean enabled) {
    }
}
