/*
 * Posts the common request parameters to the visitor-login URL in the background, then parses the
 * JSON reply on the main thread. On success it builds a SignInResult with the register-success
 * code and an AccountInfo typed onekey_register. It hands both, plus the username and password the
 * server generated, to either the real-name dialog or the one-key register dialog. Nothing is
 * saved to AccountStore here. A failed reply or a parsing error shows a prompt dialog instead.
 */
package com.normerex.sdk.account;

import com.normerex.sdk.Constant;
import com.normerex.sdk.base.BaseTask;
import com.normerex.sdk.domain.SignInResult;
import com.normerex.sdk.utils.DialogUtil;
import com.normerex.sdk.utils.RequestParams;
import com.normerex.sdk.utils.me.HttpUtil;

import org.json.JSONObject;

/**
 * 游客登录信息上传任务
 */
final class GuestLoginTask extends BaseTask {

    final GuestDialog owner;

    public GuestLoginTask(final GuestDialog guestDialog) {
        super(guestDialog.context, null);
        owner = guestDialog;
    }

    @Override
    protected Object doInBackground(Object... params) {
        return HttpUtil.post(Constant.URL_VISITOR_LOGIN,
                RequestParams.buildCommonParams(this.owner.context));
    }

    @Override
    protected void onPostExecute(Object result) {
        String resultStr = (String) result;
        // The superclass sees the raw reply first. A null or non-JSON reply then makes the
        // JSONObject constructor throw, and the catch below shows a prompt.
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
                signInResult.setStateCode(Constant.CODE_REGISTER_SUCCESS);
                signInResult.setMsg("");

                AccountInfo accountInfo = new AccountInfo();
                accountInfo.setToken(token);
                accountInfo.setLoginType("onekey_register");
                // bound is true when either flag is positive. For example, bind_mobile 0 and
                // bind_email 1 give 1 > 0, so bound is true. optInt reads missing keys as 0.
                boolean bound = (bind_mobile + bind_email) > 0;
                accountInfo.setBound(bound);

                String generatorUsername = resultObj.optString("username");
                String generatorPassword = resultObj.optString("password");


                // A set_id_card value of 1 sends the user to real-name verification, which also
                // receives the generated credentials. Any other value, including a missing key
                // read as 0, opens the dialog that shows the credentials.
                if (resultObj.optInt("set_id_card") == 1) {// 实名
                    RealNameDialog.showWithCredentials(owner.context, accountInfo, generatorUsername, generatorPassword);
                } else {
                    // 提示用户保存用户名和密码
                    OneKeyRegisterDialog.showOneKeyRegisterDialog(owner.context, generatorUsername, generatorPassword, signInResult, accountInfo);
                }


            } else {
                DialogUtil.showPromptDialog(this.owner.context, message + "(" + error_code + ")");
            }
        } catch (Exception e) {
            e.printStackTrace();
            DialogUtil.showPromptDialog(this.owner.context, "");
        }
    }

}
