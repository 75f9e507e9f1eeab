/*
 * Parses the JSON login result sent by the bridge and, on the UI thread, turns it into a sign-in.
 * On success it reports the token through the init listener and saves it as the stored account
 * with uid "qq". It then shows the float manager, enables auto-login and closes every dialog and
 * activity. On a failed or unparseable result it shows a toast and finishes only the login
 * activity.
 */
package com.normerex.sdk.qqapi;

import com.normerex.sdk.Constant;
import com.normerex.sdk.NGSdkManager;
import com.normerex.sdk.account.AccountInfo;
import com.normerex.sdk.account.AccountStore;
import com.normerex.sdk.domain.SignInResult;
import com.normerex.sdk.utils.ActivityUtil;
import com.normerex.sdk.utils.DialogUtil;
import com.normerex.sdk.utils.LogUtil;
import com.normerex.sdk.utils.me.ToastUtil;

import org.json.JSONObject;

final class QQLoginResultHandler implements Runnable {

    final QQLoginJsBridge bridge;

    private final String resultJson;

    QQLoginResultHandler(QQLoginJsBridge bridge, String resultJson){
        this.bridge = bridge;
        this.resultJson = resultJson;
    }

    @Override
    public final void run(){
        try{
            JSONObject json = new JSONObject(resultJson);
            // the payload carries the access token, so only the outcome is logged
            LogUtil.logDebug("QQLoginActivity----" + json.optBoolean("success"));
            // optBoolean gives false when "success" is absent, so a payload without that key is
            // handled as a failure.
            if(json.optBoolean("success")){
                // If "data" is absent, optJSONObject returns null and this call throws, so the
                // catch below handles it as a JSON error.
                String accessToken = json.optJSONObject("data").optString("access_token");
                SignInResult result = new SignInResult();
                result.setAccessToken(accessToken);
                result.setPlatform("qq");
                result.setStateCode(Constant.CODE_QQ_LOGIN_SUCCESS);
                result.setMsg(Constant.MSG_QQ_LOGIN_SUCCESS);
                NGSdkManager.getInstance().getInitListener().onSignInSuccess(result);
                AccountInfo account = new AccountInfo();
                account.setToken(accessToken);
                account.setUid("qq");
                // The saved account holds only the token and the uid, with no username or refresh
                // token.
                AccountStore.saveAccount(bridge.activity.context, account);
                NGSdkManager.getInstance().getFloatManager().show();
                AccountStore.enableAutoLogin(bridge.activity.context);
                DialogUtil.dismissAll();
                ActivityUtil.finishAll();
            }else{
                ToastUtil.def("QQ登录失败", bridge.activity.context);
                bridge.activity.finish();
            }
        } catch(Exception e) {
            e.printStackTrace();
            ToastUtil.def("json异常(QQLA)", bridge.activity.context);
            bridge.activity.finish();
        }
    }
    
}
