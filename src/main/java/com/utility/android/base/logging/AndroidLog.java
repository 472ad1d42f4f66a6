package com.utility.android.base.logging;

import android.util.Log;

/**
 * Logging facade used across the base library and the app: each call goes to android.util.Log
 * under the given tag.
 */
public class AndroidLog {

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void w(String tag, String msg) {
		Log.w(tag, String.valueOf(msg));
	}

	/**
	 * Logs the throwable's message and stack trace as an error under the tag.
	 */
	public static void printStackTrace(String tag, Throwable t) {
		Log.e(tag, String.valueOf(t), t);
	}
}
