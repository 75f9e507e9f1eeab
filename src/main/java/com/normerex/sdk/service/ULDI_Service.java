/*
 * Posts device parameters once per install and records that in shared preferences.
 * startUploadService queues the work, and onHandleIntent runs it on the IntentService worker
 * thread: it checks the flag, posts, then sets the flag.
 */
package com.normerex.sdk.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.normerex.sdk.Constant;
import com.normerex.sdk.utils.LogUtil;
import com.normerex.sdk.utils.RequestParams;
import com.normerex.sdk.utils.me.HttpUtil;
import com.normerex.sdk.utils.me.SpUtil;

import java.util.HashMap;

public class ULDI_Service extends IntentService{
	
	public ULDI_Service(){
		super("UpLoadDeviceInfo_Service");
	}
	
	public static void startUploadService(Context context) {
		Intent intent = new Intent(context, ULDI_Service.class);
		context.startService(intent);
	}
	
	@Override
	protected void onHandleIntent(Intent intent){
		try {
			// device info is uploaded only once per install
			if(!SpUtil.getBoolean(this, Constant.PRE_FILE_UPLOAD_DEVICE, Constant.KEY_HAS_UPLOADED)){
				if(intent != null){
					HashMap<String, String> deviceInfo = RequestParams.buildDeviceParams(this);
					String result = HttpUtil.post(Constant.URL_UPLOAD_DEVICE, deviceInfo);
					LogUtil.logDebug("ULDI_Service----the upload device result is : " + result);
				}
				// The flag is set whatever text the post returned, and also when the intent is
				// null. An exception before this line leaves it unset, so the next start tries
				// again.
				SpUtil.putBoolean(this, Constant.PRE_FILE_UPLOAD_DEVICE, Constant.KEY_HAS_UPLOADED, true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
