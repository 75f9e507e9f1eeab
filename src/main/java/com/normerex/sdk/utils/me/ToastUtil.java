/*
 * Shows a toast: def is short at the default position, and centerL is long and centered with no
 * offset.
 */
package com.normerex.sdk.utils.me;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public final class ToastUtil {

	public static void def(String msg, Context context) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	public static void centerL(String msg, Context context) {
		Toast toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
}
