/*
 * Sends the username and password typed in LoginDialog to the login URL in the background and
 * handles the JSON reply on the main thread. On success it stores the account and the encrypted
 * credentials through AccountStore. It then either opens real-name verification or completes
 * sign-in: it notifies the SDK listener, shows the float window, enables auto-login and dismisses
 * the dialogs. A failed reply shows the server message with its error code, and a parsing failure
 * shows a fixed prompt.
 */
package com.normerex.sdk.account;

import com.normerex.sdk.Constant;
import com.normerex.sdk.NGSdkManager;
import com.normerex.sdk.base.BaseTask;
import com.normerex.sdk.domain.SignInResult;
import com.normerex.sdk.utils.DialogUtil;
import com.normerex.sdk.utils.RequestParams;
import com.normerex.sdk.utils.me.HttpUtil;

import org.json.JSONObject;

/**
 * 登录信息上传任务
 */
final class LoginTask extends BaseTask {

    final LoginDialog owner;

    public LoginTask(LoginDialog loginDialog) {
        super(loginDialog.context, null);
        owner = loginDialog;
    }

    @Override
    protected Object doInBackground(Object... params) {
        // Reads the dialog's username and password fields, which onClick set just before it
        // started this task.
        return HttpUtil.post(Constant.URL_LOGIN,
                RequestParams.buildSimpleLoginParams(owner.username, owner.password));
    }

    @Override
    protected void onPostExecute(Object result) {
        String resultStr = (String) result;
        super.onPostExecute(resultStr);
        try {
            JSONObject resultObj = new JSONObject(resultStr);
            boolean success = resultObj.optBoolean("success");
            String message = resultObj.optString("message");
            int error_code = resultObj.optInt("error_code");
            if (success) {
                String token = resultObj.optString("access_token");
                int bind_mobile = resultObj.optInt("bind_mobile");
                int bind_email = resultObj.optInt("bind_email");

                SignInResult signInResult = new SignInResult();
                signInResult.setAccessToken(token);
                signInResult.setStateCode(Constant.CODE_LOGIN_SUCCESS);
                signInResult.setMsg("");

                AccountInfo accountInfo = new AccountInfo();
                accountInfo.setToken(token);
                String loginType = "normal";
                // A username containing guest_1, such as guest_1abc, is recorded as
                // onekey_register, the same type that guest registration uses. All other usernames
                // are recorded as normal.
                if (this.owner.username.contains("guest_1")) {
                    loginType = "onekey_register";
                }
                accountInfo.setLoginType(loginType);
                boolean bound = (bind_mobile + bind_email) > 0;
                accountInfo.setBound(bound);

                // The account is saved before the real-name branch, so the token is stored even
                // while verification is pending. This AccountInfo never has its username, password
                // or uid set, so those fields are saved as empty strings.
                AccountStore.saveAccount(this.owner.context, accountInfo);
                AccountStore.saveCredentials(this.owner.context, this.owner.username, this.owner.password);

                int set_id_card = resultObj.optInt("set_id_card");
                int bind_id_card = resultObj.optInt("bind_id_card");

                // Real-name verification is shown only when it is required (set_id_card 1) and not
                // yet done (bind_id_card 0). In every other case sign-in completes here.
                if (set_id_card == 1 && bind_id_card == 0) {
                    RealNameDialog.showDialog(mCxt, accountInfo);
                } else {
                    // The listener is notified before the float window is shown, auto-login is
                    // enabled and the dialogs are dismissed.
                    NGSdkManager.getInstance().getInitListener().onSignInSuccess(signInResult);
                    NGSdkManager.getInstance().getFloatManager().show();
                    AccountStore.enableAutoLogin(this.owner.context);
                    DialogUtil.dismissAll();
                }
            } else {
                DialogUtil.showPromptDialog(this.owner.context, message + "(" + error_code + ")");
            }
        } catch (Exception e) {
            e.printStackTrace();
            DialogUtil.showPromptDialog(this.owner.context, "json异常(LD)");
        }
    }
}
