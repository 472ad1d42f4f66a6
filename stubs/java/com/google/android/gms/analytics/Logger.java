// Stand-in for the Google Analytics SDK's logger: the stand-in SDK logs nothing, so the level has no effect.
package com.google.android.gms.analytics;

public class Logger {

    public void setLogLevel(int level) {
    }
}
