package com.tormetro.takeoffsingle.util;

import android.util.Log;

/**
 * Log output of the app.
 */
public class LogUtils {

	/**
	 * Both forward to android.util.Log unchanged.
	 */
	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}
}
