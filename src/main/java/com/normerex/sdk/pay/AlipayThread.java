/*
 * Runs the Alipay payment call off the main thread and posts its raw result string to the
 * activity's handler as message 9001, where PayHandler parses it, reports the outcome and closes
 * the screen.
 */
package com.normerex.sdk.pay;

import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.normerex.sdk.utils.LogUtil;

final class AlipayThread extends Thread {

    final PayActivity activity;

    private final String payParams;

    AlipayThread(PayActivity activity, String payParams) {
        this.activity = activity;
        this.payParams = payParams;
    }

    // 调用支付宝支付的线程
    @Override
    public final void run() {
        // 构造PayTask对象
        PayTask aliPay = new PayTask(activity);
        // 调用支付接口
        String result = aliPay.pay(payParams, true);
        LogUtil.logDebug("PayActivity----alipay result:" + result);
        Message msg = new Message();
        msg.what = 9001;
        msg.obj = result;
        activity.handler.sendMessage(msg);
    }
}
