/*
 * Exchanges a stored refresh token for a new access token with a GET to the configured endpoint,
 * sending the app id and the grant type. On a reply with an access token it reports a "weixin"
 * sign-in, stores the account with the new refresh token, shows the float manager and enables
 * auto-login. A reply without one clears the account and reopens the login dialog. A parse failure
 * shows a prompt.
 */
package com.normerex.sdk.task;

import android.content.Context;
import android.text.TextUtils;

import com.normerex.sdk.Constant;
import com.normerex.sdk.NGSdkManager;
import com.normerex.sdk.account.AccountInfo;
import com.normerex.sdk.account.AccountStore;
import com.normerex.sdk.account.LoginDialog;
import com.normerex.sdk.base.BaseTask;
import com.normerex.sdk.base.SdkConfig;
import com.normerex.sdk.domain.SignInResult;
import com.normerex.sdk.utils.DialogUtil;
import com.normerex.sdk.utils.me.HttpUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class GetAccessTokenByRefreshTokenTask extends BaseTask{
	
	private String refreshToken;

	public GetAccessTokenByRefreshTokenTask(Context mCxt, String refreshToken) {
		super(mCxt, null);
		this.refreshToken = refreshToken;
	}

	@Override
	protected Object doInBackground(Object... paramArrayOfParams) {
		String url = Constant.URL_WX_REFRESH_TOKEN;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("appid", SdkConfig.wxAppId);
        params.put("grant_type", "refresh_token");
        params.put("refresh_token", refreshToken);
        // The request uses GET with the parameters, unlike the other tasks, which post.
        String result = HttpUtil.get(url, params);
		return result;
	}
	
	@Override
	protected void onPostExecute(Object paramResult) {
		String result = (String) paramResult;
		super.onPostExecute(result);
		try {
            JSONObject json = new JSONObject(result);
            String accessToken = json.optString("access_token");
            String newRefreshToken = json.optString("refresh_token");
            String openId = json.optString("openid");
            // optString gives "" for a missing key, so any reply without an access token, such as
            // an error object, takes this branch.
            if (TextUtils.isEmpty(accessToken)) {
                // An error answer drops the stored account, so the user has to log in again.
                AccountStore.clearAccount(mCxt);
                LoginDialog.showLoginDialog(mCxt);
                return;
            }
            
            SignInResult signInResult = new SignInResult();
        	signInResult.setAccessToken(accessToken);
        	signInResult.setOpenId(openId);
        	signInResult.setPlatform("weixin");
        	signInResult.setStateCode(Constant.CODE_WEIXIN_LOGIN_SUCCESS);
        	signInResult.setMsg(Constant.MSG_WEIXIN_LOGIN_SUCCESS);
        	// The listener is told about the sign-in before the refreshed account is saved.
        	NGSdkManager.getInstance().getInitListener().onSignInSuccess(signInResult);

            // The account record reuses its fields: the password holds the new refresh token and
            // the username holds the open id. The token-check task reads the username back as the
            // open id.
            AccountInfo account = new AccountInfo();
            account.setToken(accessToken);
            account.setPassword(newRefreshToken);
            account.setUsername(openId);
            account.setUid("weixin");
            account.setLastLoginTime(System.currentTimeMillis());
            AccountStore.saveAccount(mCxt, account);
			NGSdkManager.getInstance().getFloatManager().show();
            AccountStore.enableAutoLogin(mCxt);
		} catch (Exception e) {
			e.printStackTrace();
			DialogUtil.showPromptDialog(mCxt, "json异常(GATBRTT)");
		} 
	}

}
