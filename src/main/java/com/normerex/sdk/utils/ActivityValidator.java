/*
 * Rejects a null or finishing activity by throwing through ExceptionUtil; the null check comes
 * first, so isFinishing is never called on null.
 */
package com.normerex.sdk.utils;

import android.app.Activity;

/**
 * 检查Activity的类
 */
public final class ActivityValidator {

	public static void checkActivity(Activity activity) {
		if (activity == null) {
			ExceptionUtil.throwError("activity为空，请先调用NGSdkManager的init()方法！！！");
		}
		if (activity.isFinishing()) {
			ExceptionUtil.throwError("activity已经被finish！！！");
		}
	}
}
