/*
 * Posts the new username and password from RegisterDialog on a worker thread, then parses the JSON
 * reply on the main thread. On success it stores the account and credentials and reports the
 * registration to AdLogManager. It then either opens RealNameDialog, when the server asks for an
 * ID card, or finishes sign-in directly. On failure it shows the server's message and code.
 */
package com.normerex.sdk.account;

import com.normerex.ad.sdk.AdLogManager;
import com.normerex.sdk.Constant;
import com.normerex.sdk.NGSdkManager;
import com.normerex.sdk.base.BaseTask;
import com.normerex.sdk.domain.SignInResult;
import com.normerex.sdk.utils.DialogUtil;
import com.normerex.sdk.utils.RequestParams;
import com.normerex.sdk.utils.me.HttpUtil;

import org.json.JSONObject;

final class RegisterTask extends BaseTask {
    final RegisterDialog owner;

    public RegisterTask(RegisterDialog dialog) {
        super(dialog.context, null);
        owner = dialog;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        return HttpUtil.post(Constant.URL_REGISTER,
                RequestParams.buildLoginParams(owner.context, owner.username, owner.password));
    }

    @Override
    protected final void onPostExecute(Object result) {
        String s = (String) result;
        super.onPostExecute(s);
        try {
            JSONObject obj = new JSONObject(s);
            boolean success = obj.optBoolean("success");
            String msg = obj.optString("message");
            int error_code = obj.optInt("error_code");
            if (success) {
                String access_token = obj.optString("access_token");
                int bind_mobile = obj.optInt("bind_mobile");
                int bind_email = obj.optInt("bind_email");

                SignInResult signInResult = new SignInResult();
                signInResult.setAccessToken(access_token);
                signInResult.setStateCode(Constant.CODE_REGISTER_SUCCESS);
                signInResult.setMsg(Constant.MSG_REGISTER_SUCCESS);

                AccountInfo accountInfo = new AccountInfo();
                accountInfo.setToken(access_token);
                accountInfo.setLoginType("normal");
                // The account is marked bound if either flag is positive, e.g. bind_mobile 0 and
                // bind_email 1 gives true, while both 0 gives false.
                accountInfo.setBound(bind_mobile + bind_email > 0);

                // Saved before the branch, so the account and credentials are stored on both
                // paths.
                AccountStore.saveAccount(owner.context, accountInfo);
                AccountStore.saveCredentials(owner.context, owner.username, owner.password);

                AdLogManager.getInstance().reportRegister(owner.context,owner.username,"1");

                // RealNameDialog is opened without credentials, so its finishSignIn reports
                // directly to the listener with the login-success code, not the register code
                // built here.
                if (obj.optInt("set_id_card") == 1) {
                    RealNameDialog.showDialog(mCxt, accountInfo);
                } else {
                    NGSdkManager.getInstance().getInitListener().onSignInSuccess(signInResult);
                    NGSdkManager.getInstance().getFloatManager().show();
                    AccountStore.enableAutoLogin(owner.context);
                    DialogUtil.dismissAll();
                }

            } else {
                // Shows "message(error_code)", with 0 when the code is missing.
                DialogUtil.showPromptDialog(owner.context, msg + "(" + error_code + ")");
            }
        } catch (Exception e) {
            e.printStackTrace();
            DialogUtil.showPromptDialog(owner.context, "json异常(RD)");
        }
    }
}
