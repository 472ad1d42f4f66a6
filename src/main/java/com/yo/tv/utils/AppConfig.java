/*
 * Supplies BaseAppConfig's settings by reading string resources through the Globals context and
 * turning the text into booleans or ints.
 */
package com.yo.tv.utils;

import com.utility.android.base.cache.Globals;
import com.utility.android.base.config.BaseAppConfig;
import com.yo.tv.R;

/**
 * Configuration setup for the application,
 * read from string resources.
 */
public class AppConfig extends BaseAppConfig {

    /**
     * Logging tag
     */
    private static final String TAG = "AppConfig";

    @Override
    public boolean isDebugUser() {
        String valueStr = get(R.string.debug_user);
        // Only a case-insensitive "true" yields true; any other text gives false.
        return valueStr.equalsIgnoreCase("true");
    }

    @Override
    public boolean isTestBuild() {
        String valueStr = get(R.string.is_test_build, "false");
        return valueStr.equalsIgnoreCase("true");
    }

    @Override
    public int getWebServiceTimeout() {
        String value = get(R.string.webservice_timeout);
        // Integer.parseInt throws NumberFormatException if the resource text is not a plain
        // integer, such as "30000ms".
        return Integer.parseInt(value);
    }

    public String get(int resId, String defaultValue) {
        return Globals.getInstance().getContext().getString(resId, defaultValue);
    }

    /**
     * Both get overloads read through the context held by Globals rather than one passed in, so
     * every getter depends on it.
     */
    public String get(int resId) {
        return Globals.getInstance().getContext().getString(resId);
    }

    @Override
    public int getWebServiceLatencyTest() {
        String value = get(R.string.webservice_latency_test);
        // This uses the same parse as the timeout, so the resource must hold digits only.
        return Integer.parseInt(value);
    }

    @Override
    public boolean isCacheEnabled() {
        String value = get(R.string.is_cache_enabled);
        return value.equalsIgnoreCase("true");
    }

    @Override
    public boolean isAnalyticsEnabled() {
        String valueStr = get(R.string.analytics_enabled);
        return valueStr.equalsIgnoreCase("true");
    }
}
