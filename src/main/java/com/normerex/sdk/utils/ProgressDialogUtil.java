/*
 * Shows a progress dialog with a message that outside touches cannot close, and hides it again;
 * the caller keeps the returned dialog and passes it to dismissProgressDialog.
 */
package com.normerex.sdk.utils;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Window;
import android.widget.TextView;

import com.normerex.sdk.utils.me.ResourceUtil;

public final class ProgressDialogUtil {

	public static Dialog showProgressDialog(Context context, String msg) {
		int resId = ResourceUtil.getStyleId(context, "vxinyouProgressStyle");
		Dialog dialog = new Dialog(context, resId);
		dialog.setCanceledOnTouchOutside(false);
		int layout = ResourceUtil.getLayoutId(context, "vxinyou_dialog_progress");
		// Content must be set before the findViewById call below, which searches this layout.
		dialog.setContentView(layout);
		Window window = dialog.getWindow();
		window.setBackgroundDrawableResource(android.R.color.transparent);
		// Null or empty text falls back to the default waiting message.
		if (TextUtils.isEmpty(msg)) {
			msg = "请稍后...";
		}
		TextView textView = (TextView) dialog.findViewById(ResourceUtil.getViewId(context, "vxinyou_progress_msg"));
		textView.setText(msg);
		dialog.show();
		return dialog;
	}

	public static void dismissProgressDialog(Dialog dialog) {
		// A null dialog is ignored.
		if (dialog != null) {
			dialog.dismiss();
		}
	}

}
