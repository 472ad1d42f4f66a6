/*
 * Offers a static hook for analytics tags whose body performs no action.
 */
package com.utility.android.base.logging;

public class AnalyticsUtil {

    public static void deployTag(String tag) {
    }
	
}
