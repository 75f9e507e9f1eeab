/*
 * Posts the crash message held by CrashHandler to the SDK log endpoint and logs the server's
 * reply. It reads the handler's context and crashMessage when run, so both must be set before the
 * thread starts.
 */
package com.normerex.sdk;

import android.util.Log;

import com.normerex.sdk.utils.RequestParams;
import com.normerex.sdk.utils.me.HttpUtil;

import java.util.Map;

/**
 * @desc 异常上报
 */
final class CrashUploadTask implements Runnable {
	final CrashHandler crashHandler;

	CrashUploadTask(CrashHandler ch) {
		this.crashHandler = ch;
	}

	@Override
	public final void run() {
		Map<String, String> params = RequestParams.buildReportParams(crashHandler.context,
				crashHandler.crashMessage);
		String response = HttpUtil.post(Constant.URL_SDK_LOG, params);
		Log.e("NG_SDK", "CrashHandler----the send exception result is : "
				+ response);
	}
}
