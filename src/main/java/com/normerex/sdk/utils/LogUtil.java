/*
 * Writes debug text to the info log only while SdkConfig.debug is true.
 */
package com.normerex.sdk.utils;

import android.util.Log;

import com.normerex.sdk.base.SdkConfig;

public final class LogUtil {

	public static void logDebug(String msg) {
		if (SdkConfig.debug) {
			Log.i("NG_SDK", msg);
		}
	}
}
