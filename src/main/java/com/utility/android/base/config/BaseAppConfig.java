package com.utility.android.base.config;

/**
 * Abstract class representing our properties or configurations for the app
 */
public abstract class BaseAppConfig {

    public abstract int getWebServiceTimeout();
    public abstract int getWebServiceLatencyTest();
    public abstract boolean isCacheEnabled();
    /**
     * Diagnostics records and logs method timings only when this returns true.
     */
    public abstract boolean isTestBuild();
    public abstract boolean isDebugUser();
    public abstract boolean isAnalyticsEnabled();

}
