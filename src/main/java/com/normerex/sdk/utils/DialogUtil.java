/*
 * Builds and shows a fixed-size prompt dialog whose confirm button closes it, and keeps a shared
 * static stack of dialogs that dismissAll closes newest first. showPromptDialog does not push its
 * own dialog; callers register dialogs through pushDialog and remove them through popDialog.
 */
package com.normerex.sdk.utils;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.normerex.sdk.utils.me.ResourceUtil;

import java.util.Stack;

public final class DialogUtil {

	public static Stack<Dialog> dialogStack = new Stack<Dialog>();

	/**
	 * 显示提示对话框
	 * 
	 * @param context
	 * @param msg
	 */
	public static Dialog showPromptDialog(Context context, String msg) {
		int layout = ResourceUtil.getLayoutId(context, "vxinyou_dialog_prompt");
		View layoutView = LayoutInflater.from(context).inflate(layout, null);

		int themeId = ResourceUtil.getStyleId(context, "vxinyouPromptDialogStyle");
		// Touches outside the dialog do not close it, so the confirm button is the way to dismiss
		// it by touch.
		Dialog dialog = new Dialog(context, themeId);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(layoutView);

		float density = context.getResources().getDisplayMetrics().density;
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		// Sizes are given in dp and scaled to pixels; with density 2.0 the window becomes 500
		// pixels wide and 360 high.
		lp.height = (int) (180 * density);
		lp.width = (int) (250 * density);
		dialog.getWindow().setAttributes(lp);

		TextView tvMsg = (TextView) layoutView.findViewById(ResourceUtil.getViewId(context, "vxinyou_error_msg_tv"));
		Button btn = (Button) layoutView.findViewById(ResourceUtil.getViewId(context, "vxinyou_confirm_btn"));

		tvMsg.setText(msg + "\n");
		btn.setOnClickListener(new DismissClickListener(dialog));
		dialog.show();

		return dialog;
	}

	/**
	 * 移除所有的Dialog
	 */
	public static void dismissAll() {
		while (!dialogStack.empty()) {
			// Pops before dismissing, so the stack is empty afterwards.
			Dialog dialog = dialogStack.pop();
			dialog.dismiss();
		}
	}

	/**
	 * 添加一个Dialog到栈
	 * 
	 * @param dialog
	 */
	public static void pushDialog(Dialog dialog) {
		// A dialog already on the stack is not pushed twice.
		if (!dialogStack.contains(dialog)) {
			dialogStack.push(dialog);
			Log.d("NG_SDK", "DialogUtil----Push one Dialog, current:" + dialogStack);
		}
	}

	/**
	 * 从栈中移除一个Dialog
	 * 
	 * @param dialog
	 */
	public static void popDialog(Dialog dialog) {
		if (dialogStack.contains(dialog)) {
			dialogStack.remove(dialog);
		}
		Log.d("NG_SDK", "DialogUtil----Pop one Dialog, current:" + dialogStack);
	}
}
