/*
 * Background task that trades the WeChat authorization code held by WXEntryActivity for an access
 * token and completes the sign-in. doInBackground posts the exchange form and returns the raw
 * response. onPostExecute parses it, notifies the SDK's init listener, saves an account and
 * enables auto-login. It always finishes the entry activity at the end, on success or on failure.
 */
package com.normerex.sdk.wxapi;

import android.content.Context;

import com.normerex.sdk.Constant;
import com.normerex.sdk.NGSdkManager;
import com.normerex.sdk.account.AccountInfo;
import com.normerex.sdk.account.AccountStore;
import com.normerex.sdk.base.BaseTask;
import com.normerex.sdk.base.SdkConfig;
import com.normerex.sdk.domain.SignInResult;
import com.normerex.sdk.utils.DialogUtil;
import com.normerex.sdk.utils.me.HttpUtil;
import com.normerex.sdk.utils.me.ToastUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

final class WXAccessTokenTask extends BaseTask {

    final WXEntryActivity entryActivity;

    public WXAccessTokenTask(WXEntryActivity activity, Context context) {
        super(context, null);
        this.entryActivity = activity;
    }

    @Override
    protected final Object doInBackground(Object... objects) {
        Map<String, String> params = new HashMap<>();
        params.put("appid", SdkConfig.wxAppId);
        params.put("secret", SdkConfig.wxAppSecret);
        // authCode must already be set by WXEntryActivity.onResp, which starts this task only for
        // a non-empty code.
        params.put("code", entryActivity.authCode);
        params.put("grant_type", "authorization_code");
        return HttpUtil.post(Constant.URL_WX_ACCESS_TOKEN, params);
    }

    @Override
    protected final void onPostExecute(Object result) {
        String response = (String) result;
        super.onPostExecute(response);
        try {
            JSONObject object = new JSONObject(response);
            // getString throws when access_token or openid is missing, sending control to the
            // catch block; the refresh token is optional and becomes an empty string.
            String accessToken = object.getString("access_token");
            String refresh_token = object.optString("refresh_token");
            String openId = object.getString("openid");

            SignInResult signInResult = new SignInResult();
            signInResult.setAccessToken(accessToken);
            signInResult.setOpenId(openId);
            signInResult.setPlatform("weixin");
            signInResult.setStateCode(Constant.CODE_WEIXIN_LOGIN_SUCCESS);
            signInResult.setMsg(Constant.MSG_WEIXIN_LOGIN_SUCCESS);
            NGSdkManager.getInstance().getInitListener().onSignInSuccess(signInResult);

            // The stored record reuses generic account fields: token holds the access token,
            // password the refresh token, username the openid and uid the platform name.
            AccountInfo acc = new AccountInfo();
            acc.setToken(accessToken);
            acc.setPassword(refresh_token);
            acc.setUsername(openId);
            acc.setUid("weixin");
            acc.setLastLoginTime(System.currentTimeMillis());
            AccountStore.saveAccount(entryActivity.activity, acc);

            NGSdkManager.getInstance().getFloatManager().show();
            AccountStore.enableAutoLogin(entryActivity.activity);

            DialogUtil.dismissAll();
            // Finishing last closes the entry activity, which stayed open while the request ran.
            entryActivity.activity.finish();
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtil.def("json异常(WXEA)", entryActivity.activity);
            entryActivity.activity.finish();
        }
    }

}
