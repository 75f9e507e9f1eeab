/*
 * Reads and writes single values in a named private SharedPreferences file, opening the file on
 * every call. Missing booleans read as false and missing longs as 0, while strings use the
 * caller's default. Writes use commit, so they finish on disk before returning and block the
 * calling thread meanwhile.
 */
package com.normerex.sdk.utils.me;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 按文件名读写 SharedPreferences
 */
public final class SpUtil {

	private static SharedPreferences sp(Context context, String file) {
		return context.getSharedPreferences(file, Context.MODE_PRIVATE);
	}

	public static boolean getBoolean(Context context, String file, String key) {
		return sp(context, file).getBoolean(key, false);
	}

	public static String getString(Context context, String file, String key, String defValue) {
		return sp(context, file).getString(key, defValue);
	}

	public static long getLong(Context context, String file, String key) {
		return sp(context, file).getLong(key, 0);
	}

	public static void putBoolean(Context context, String file, String key, boolean value) {
		sp(context, file).edit().putBoolean(key, value).commit();
	}

	public static void putString(Context context, String file, String key, String value) {
		sp(context, file).edit().putString(key, value).commit();
	}

	public static void putLong(Context context, String file, String key, long value) {
		sp(context, file).edit().putLong(key, value).commit();
	}

	public static void clear(Context context, String file) {
		// Removes every key in that one file.
		sp(context, file).edit().clear().commit();
	}
}
