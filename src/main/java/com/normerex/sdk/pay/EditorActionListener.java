/*
 * Makes the keyboard's Done action in AmountInputDialog behave like a click on the dialog's
 * confirm button.
 */
package com.normerex.sdk.pay;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * 软键盘的完成键等同于点击确定
 */
final class EditorActionListener implements TextView.OnEditorActionListener {

    final AmountInputDialog dialog;

    EditorActionListener(AmountInputDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            dialog.confirmButton.performClick();
            // Returning true consumes Done; every other action returns false so the default
            // handling still runs.
            return true;
        }
        return false;
    }
}
