/*
 * Reads and writes single String, int and boolean values in a private SharedPreferences file,
 * opened by name on every call. Each getter returns def when the key is absent. Each setter writes
 * one key and commits it synchronously, so the value is stored when the call returns.
 */
package com.tormetro.takeoffsingle.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small settings kept in the SharedPreferences file named by file (the app always uses "config").
 */
public class MyConfig {

	public static String getConfig(Context context, String file, String key, String def) {
		// SharedPreferences throws ClassCastException if the key holds a value of another type,
		// such as an int read here as a String.
		return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, def);
	}

	public static int getConfig(Context context, String file, String key, int def) {
		return context.getSharedPreferences(file, Context.MODE_PRIVATE).getInt(key, def);
	}

	public static boolean getConfig(Context context, String file, String key, boolean def) {
		return context.getSharedPreferences(file, Context.MODE_PRIVATE).getBoolean(key, def);
	}

	public static void setConfig(Context context, String file, String key, String value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(file, Context.MODE_PRIVATE).edit();
		editor.putString(key, value);
		editor.commit();
	}

	public static void setConfig(Context context, String file, String key, int value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(file, Context.MODE_PRIVATE).edit();
		editor.putInt(key, value);
		editor.commit();
	}

	public static void setConfig(Context context, String file, String key, boolean value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(file, Context.MODE_PRIVATE).edit();
		editor.putBoolean(key, value);
		editor.commit();
	}
}
