/*
 * Finishes a one-key registration when the delayed message 10 from OneKeyRegisterDialog arrives.
 * It closes the screenshot preview, saves the account, notifies the SDK listener, shows the float
 * window, enables auto-login, and reports the registration. It then shows a toast saying whether
 * the capture was saved and dismisses the dialogs. Any other message code is ignored.
 */
package com.normerex.sdk.account;

import android.os.Handler;
import android.os.Message;

import com.normerex.ad.sdk.AdLogManager;
import com.normerex.sdk.NGSdkManager;
import com.normerex.sdk.utils.DialogUtil;
import com.normerex.sdk.utils.me.ToastUtil;

/**
 * OneKeyRegisterDialog Handler, 用户名保存到图库状态处理
 */
final class OneKeyRegisterHandler extends Handler {

    final OneKeyRegisterDialog owner;

    OneKeyRegisterHandler(OneKeyRegisterDialog dialog) {
        owner = dialog;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 10:
                // screenshotDialog was assigned in the same onClick that posted this message, so
                // it is set by the time this runs.
                owner.screenshotDialog.dismiss();

                AccountStore.saveAccount(owner.context, owner.accountInfo);
                NGSdkManager.getInstance().getInitListener().onSignInSuccess(owner.signInResult);
                NGSdkManager.getInstance().getFloatManager().show();
                AccountStore.enableAutoLogin(owner.context);
                AdLogManager.getInstance().reportRegister(owner.context, owner.username, "1");
                ToastUtil.def(owner.pictureSaved ? "已保存至图库" : "保存至图库失败", owner.context);
                DialogUtil.dismissAll();
                break;

            default:
                break;
        }
    }
}
