/*
 * Reads one string from the default SharedPreferences, the store ExampleGameActivity fills, and
 * returns defValue when the key is absent.
 */
package com.normerex.sdk.utils.me;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * 读取默认 SharedPreferences 中由游戏打包工具写入的值
 */
public final class PreferenceUtil {

	@SuppressWarnings("deprecation")
	public static String getString(Context context, String key, String defValue) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defValue);
	}
}
