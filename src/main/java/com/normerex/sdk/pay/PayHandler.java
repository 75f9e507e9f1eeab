/*
 * Handles the payment screen's messages on the main thread: 9001 carries the Alipay result string,
 * 10 shows the soft keyboard for the amount field, and 20 hides it and dismisses the amount
 * dialog. It works on PayActivity's fields directly, so 10 and 20 need inputDialog to be set.
 */
package com.normerex.sdk.pay;

import android.os.Handler;
import android.os.Message;
import android.view.inputmethod.InputMethodManager;

import com.normerex.sdk.Constant;
import com.normerex.sdk.NGSdkManager;
import com.normerex.sdk.alipay.PayResultParser;
import com.normerex.sdk.domain.PayResult;

final class PayHandler extends Handler {

	final PayActivity activity;

	PayHandler(PayActivity activity) {
		this.activity = activity;
	}

	// Handler的消息调度处理方法
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
			case 9001:// 支付宝支付的回调结果
				String result = new PayResultParser((String) msg.obj)
						.getResultStatus();
				// 判断结果为成功还是失败
				int statusCode = 0;// 支付状态码
				String statusMsg = "";// 支付状态文字说明
				// "9000" means success and "8000" in progress; any other status, including null,
				// counts as failure, since equals on the literal returns false for null.
				if ("9000".equals(result)) {// 支付成功
					statusCode = Constant.CODE_PAY_SUCCESS;
				} else if ("8000".equals(result)) {// 正在处理中
					statusCode = Constant.CODE_PAY_ON_PROCESS;
				} else {// 支付失败
					statusCode = Constant.CODE_PAY_FAILED;
				}
				PayResult payResult = new PayResult();
				payResult.setTradeNo(activity.tradeNo);
				payResult.setStatusCode(statusCode);
				payResult.setStatusMsg(statusMsg);
				NGSdkManager.getInstance().getInitListener().onPayFinish(payResult);
				// The screen closes after reporting, whatever the outcome.
				activity.finish();
				break;
			case 10:// 弹出软件盘
				activity.inputMethodManager.showSoftInput(activity.inputDialog.getAmountInput(),
						InputMethodManager.SHOW_FORCED);
				break;
			case 20:// 收回软键盘
				activity.inputMethodManager.hideSoftInputFromWindow(activity.inputDialog.getAmountInput().getWindowToken(),
						0);
				activity.inputDialog.dismiss();
				break;
			default:
				break;
		}
	}
}
