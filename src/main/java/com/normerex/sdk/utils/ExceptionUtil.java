/*
 * Logs an error message under the SDK tag, then always throws it as an unchecked exception.
 */
package com.normerex.sdk.utils;

import android.util.Log;

public final class ExceptionUtil {

	public static void throwError(String msg) {
		Log.e("NG_SDK", "ExceptionUtil----" + msg);
		throw new RuntimeException(msg);
	}
}
