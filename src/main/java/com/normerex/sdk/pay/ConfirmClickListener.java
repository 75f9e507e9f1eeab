/*
 * Checks the amount typed in the dialog and, if valid, closes the dialog and writes the amount to
 * both the order and the on-screen total; otherwise it shows a toast and keeps the dialog open.
 */
package com.normerex.sdk.pay;

import android.view.View;

import com.normerex.sdk.utils.me.ToastUtil;

import java.util.regex.Pattern;

final class ConfirmClickListener implements View.OnClickListener {

    final PayActivity activity;

    ConfirmClickListener(PayActivity activity) {
        this.activity = activity;
    }

    // 点击确认修改金额
    @Override
    public final void onClick(View view) {
        String newAmount = activity.inputDialog.getAmountInput().getText().toString().trim();
        // Only positive whole numbers without a leading zero pass: "50" is accepted, while "050",
        // "0" and "12.5" are rejected; surrounding spaces were trimmed above.
        if (Pattern.matches("^[1-9][0-9]*$", newAmount)) {
            activity.handler.sendEmptyMessage(20);
            activity.order.setOrderMoney(newAmount);
            activity.moneyView.setText(newAmount);
        } else {
            ToastUtil.def("金额不合法，请输入正确的金额", activity.context);
        }
    }
}
