/*
 * Fetches the pay configuration for the order's role level and opens the pay activity with the
 * platform the server names. A failed reply shows the message and error code, and a parse failure
 * shows a prompt.
 */
package com.normerex.sdk.task;

import android.content.Context;

import com.normerex.sdk.Constant;
import com.normerex.sdk.base.BaseTask;
import com.normerex.sdk.domain.Order;
import com.normerex.sdk.pay.PayActivity;
import com.normerex.sdk.utils.DialogUtil;
import com.normerex.sdk.utils.RequestParams;
import com.normerex.sdk.utils.me.HttpUtil;

import java.util.Map;

import org.json.JSONObject;

public class GetPayConfigTask extends BaseTask{
	
	private Order order;

	public GetPayConfigTask(Context mCxt, Order order) {
		super(mCxt, null);
		this.order = order;
	}

	@Override
	protected Object doInBackground(Object... paramArrayOfParams) {
		String url = Constant.URL_PAY_CONFIG;
		Map<String, String> params = RequestParams.buildRoleParams(mCxt, order.getRoleLevel());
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
			String message = json.optString("message");
			int errorCode = json.optInt("error_code");
			if(success){
				JSONObject payConfig = json.optJSONObject("pay_config");
				// optString gives "" when "platform" is absent, so the activity starts with an
				// empty platform. A missing pay_config throws instead and ends in the catch.
				String platform = payConfig.optString("platform");
				PayActivity.start(mCxt, platform, order);
			}else{
                DialogUtil.showPromptDialog(mCxt, message + "(" + errorCode + ")");
			}
		} catch (Exception e) {
			e.printStackTrace();
			DialogUtil.showPromptDialog(mCxt, "json异常(GPCT)");
		} 
	}

}
