/*
 * Closes the amount dialog without changing the order by sending message 20, which PayHandler
 * handles by hiding the keyboard and dismissing the dialog.
 */
package com.normerex.sdk.pay;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {

    final PayActivity activity;

    CancelClickListener(PayActivity activity) {
        this.activity = activity;
    }

    // 点击取消修改金额
    @Override
    public final void onClick(View view) {
        activity.handler.sendEmptyMessage(20);
    }


}
