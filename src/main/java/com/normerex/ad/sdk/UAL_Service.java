/*
 * Runs ad event uploads on the IntentService worker thread, one intent at a time. startUpload
 * packs the parameter map into an intent extra. onHandleIntent unpacks it, skips an activation
 * already recorded as sent, signs the map through AdParamsUtil, and posts it up to three times
 * with a pause between attempts. A true "success" in the JSON reply ends the loop, and for
 * activation it also stores a flag so later activations are skipped.
 */
package com.normerex.ad.sdk;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.normerex.sdk.base.SdkConfig;
import com.normerex.sdk.utils.me.HttpUtil;
import com.normerex.sdk.utils.me.SpUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class UAL_Service extends IntentService {

	public UAL_Service() {
		super("UploadAdLogService");
	}

	public static void startUpload(Context context, HashMap<String, String> params) {
		Intent intent = new Intent(context, UAL_Service.class);
		intent.putExtra("upload_params", params);
		context.startService(intent);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		try {
			HashMap<String, String> params = (HashMap<String, String>) intent
					.getSerializableExtra("upload_params");
			String type = params.get("do");
			// Activation is reported once per install: this stored boolean is set only after the
			// first successful activation upload.
			if ("active".equals(type) && SpUtil.getBoolean(this, "P_F_AD_C", "kha")) {
				Log.d("NG_SDK", "UAL_Service----the type active has uploaded, no need upload again.");
				return;
			}
			HashMap<String, String> requestParams = AdParamsUtil.buildRequestParams(params);
			
			String resultJson = "";
			JSONObject resultObj = null;
			// With three attempts and the 30 s interval, an upload that keeps failing sleeps
			// twice, about 60 s, before giving up. In debug mode it sleeps about 10 s.
			int currentUploadTimes = 0;
			int uploadInterval = 30 * 1000;
			if(SdkConfig.debug) {
				uploadInterval = 5 * 1000;
			}
			Log.d("NG_SDK", "UAL_Service----the type "+type+" upload params is " + requestParams);
			// 最多尝试上报3次
			do {
				currentUploadTimes++;
				Log.d("NG_SDK", "UAL_Service----the type "+type+" upload begin, current times is "+currentUploadTimes);
				resultJson = HttpUtil.post("https://adapi.sdkvendor.example/game/index/index/", requestParams);
				Log.d("NG_SDK", "UAL_Service----the type "+type+" upload result is " + resultJson);
				// A reply that is not valid JSON throws here, which ends the loop without further
				// attempts and lands in the catch below.
				resultObj = new JSONObject(resultJson);
				boolean success = resultObj.optBoolean("success");
				if (success) {
					if ("active".equals(type)) {
						SpUtil.putBoolean(this, "P_F_AD_C", "kha", true);
					}
					Log.d("NG_SDK", "UAL_Service----the type "+type+" upload successed!");
					break;
				}
				if (currentUploadTimes >= 3) {
					Log.d("NG_SDK", "UAL_Service----the type "+type+" upload finished!");
					break;
				}
				Thread.sleep(uploadInterval);
			} while (true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
