/*
 * Checks a stored account's token with the server in the background and acts on the answer on the
 * UI thread. A valid token either opens real-name verification or reports a sign-in through the
 * init listener, shows the float manager and enables auto-login. An invalid token clears the
 * stored account and reopens the login dialog. An unparseable reply shows a prompt dialog.
 */
package com.normerex.sdk.task;

import android.content.Context;

import com.normerex.sdk.Constant;
import com.normerex.sdk.NGSdkManager;
import com.normerex.sdk.account.AccountInfo;
import com.normerex.sdk.account.AccountStore;
import com.normerex.sdk.account.LoginDialog;
import com.normerex.sdk.account.RealNameDialog;
import com.normerex.sdk.base.BaseTask;
import com.normerex.sdk.domain.SignInResult;
import com.normerex.sdk.utils.DialogUtil;
import com.normerex.sdk.utils.RequestParams;
import com.normerex.sdk.utils.me.HttpUtil;

import java.util.Map;

import org.json.JSONObject;

public class CheckAccessTokenValidTask extends BaseTask{

	private AccountInfo account;
	
	public CheckAccessTokenValidTask(Context mCxt, AccountInfo account) {
		super(mCxt, null);
		this.account = account;
	}

	@Override
	protected Object doInBackground(Object... paramArrayOfParams) {
		String url = Constant.URL_CHECK_TOKEN;
		// Only the account's token is sent with the request.
		Map<String, String> params = RequestParams.buildTokenParams(account.getToken());
		String result = HttpUtil.post(url, params);
		return result;
	}
	
	@Override
	protected void onPostExecute(Object paramResult) {
		String result = (String) paramResult;
		super.onPostExecute(result);
		try {
			JSONObject json = new JSONObject(result);
			boolean success = json.optBoolean("success");
			if(success){
				// optInt gives 0 for a missing key, so a reply without these flags skips the
				// real-name dialog.
				int setIdCard = json.optInt("set_id_card");
				int bindIdCard = json.optInt("bind_id_card");
				// real-name verification is required but not done yet
				if(setIdCard == 1 && bindIdCard == 0){
					RealNameDialog.showDialog(mCxt, account);
				}else {
					// The result uses the account's username as the open id and its uid as the
					// platform, matching how the refresh-token task stores a WeChat account.
					SignInResult signInResult = new SignInResult();
	            	signInResult.setAccessToken(account.getToken());
	            	signInResult.setOpenId(account.getUsername());
	            	signInResult.setPlatform(account.getUid());
	            	signInResult.setStateCode(Constant.CODE_LOGIN_SUCCESS);
	            	signInResult.setMsg(Constant.MSG_LOGIN_SUCCESS);
	            	NGSdkManager.getInstance().getInitListener().onSignInSuccess(signInResult);
					NGSdkManager.getInstance().getFloatManager().show();
	                AccountStore.enableAutoLogin(mCxt);
				}
			}else{
				// The stored account is removed before the login dialog opens, so the next login
				// starts without it.
				AccountStore.clearAccount(mCxt);
				LoginDialog.showLoginDialog(mCxt);
			}
		} catch (Exception e) {
			e.printStackTrace();
			DialogUtil.showPromptDialog(mCxt, "json异常(CAT)");
		}
	}

}
