/*
 * Provides the dialog where the user types a new order amount; its style, layout and views are
 * resolved by name through ResourceUtil. Editor actions in the amount field go to
 * EditorActionListener together with this dialog.
 */
package com.normerex.sdk.pay;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.normerex.sdk.utils.me.ResourceUtil;

public final class AmountInputDialog extends Dialog {

	private EditText amountInput;
	Button confirmButton;
	private Button cancelButton;
	
	private Context context;

	private AmountInputDialog(Context context) {
		super(context, ResourceUtil.getStyleId(context,
				"vxinyouPromptDialogStyle"));
		this.context = context;
	}

	private View findViewByName(String name) {
		return findViewById(ResourceUtil.getViewId(context, name));
	}

	public static AmountInputDialog create(Context context) {
		AmountInputDialog promptDialog = new AmountInputDialog(context);
		// Showing runs onCreate, which assigns the input and button fields; PayActivity calls
		// getAmountInput and the listener setters right after create, and those fields are null
		// before this call.
		promptDialog.show();
		return promptDialog;
	}

	// 获取输入框
	public final EditText getAmountInput() {
		return amountInput;
	}

	// 绑定确定按钮的监听器
	public final void setConfirmListener(View.OnClickListener listener) {
		confirmButton.setOnClickListener(listener);
	}

	// 绑定取消按钮的监听器
	public final void setCancelListener(View.OnClickListener listener) {
		cancelButton.setOnClickListener(listener);
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCanceledOnTouchOutside(false);
		setContentView(ResourceUtil.getLayoutId(context, "vxinyou_dialog_input"));
		amountInput = (EditText) findViewByName("vxinyou_amount_et");
		confirmButton = (Button) findViewByName("vxinyou_confirm_btn");
		cancelButton = (Button) findViewByName("vxinyou_cancel_btn");
		amountInput.setOnEditorActionListener(new EditorActionListener(this));
	}
}
