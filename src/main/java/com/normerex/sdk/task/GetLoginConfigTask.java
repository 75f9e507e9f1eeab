/*
 * Fetches the login configuration for this device, stores the login platform list as a JSON string
 * in shared preferences, then opens the login dialog. A failed reply shows the server message with
 * its error code, and a parse failure shows a prompt.
 */
package com.normerex.sdk.task;

import android.content.Context;

import com.normerex.sdk.Constant;
import com.normerex.sdk.account.LoginDialog;
import com.normerex.sdk.base.BaseTask;
import com.normerex.sdk.utils.DialogUtil;
import com.normerex.sdk.utils.RequestParams;
import com.normerex.sdk.utils.me.HttpUtil;
import com.normerex.sdk.utils.me.SpUtil;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetLoginConfigTask extends BaseTask {

    public GetLoginConfigTask(Context mCxt) {
        super(mCxt, null);
    }

    @Override
    protected Object doInBackground(Object... paramArrayOfParams) {
        String url = Constant.URL_LOGIN_CONFIG;
        Map<String, String> params = RequestParams.buildMobileParams(mCxt);
        String paramResult = HttpUtil.post(url, params);
        return paramResult;
    }

    @Override
    protected void onPostExecute(Object paramResult) {
        String result = (String) paramResult;
        super.onPostExecute(result);
        try {
            JSONObject json = new JSONObject(result);
            boolean success = json.optBoolean("success");
            String message = json.optString("message");
            int errorCode = json.optInt("error_code");
            if (success) {
            	// A success reply without user_config or login_platform makes a call on null
            	// throw, so the catch shows the prompt and the login dialog stays closed.
            	JSONArray loginPlatforms = json.optJSONObject("user_config").optJSONArray("login_platform");
            	SpUtil.putString(mCxt, Constant.PRE_FILE_LOGIN_CONFIG, Constant.KEY_LOGIN_PLATFORMS, loginPlatforms.toString());
                LoginDialog.showLoginDialog(mCxt);
            } else {
                // For example, message "x" with error_code 3 shows "x(3)", and a missing code
                // shows 0.
                DialogUtil.showPromptDialog(mCxt, message + "(" + errorCode + ")");
            }
        } catch (Exception e) {
            e.printStackTrace();
            DialogUtil.showPromptDialog(mCxt, "json异常(GLCT)");
        }
    }

}
