/*
 * Turns a flat parameter map into the signed body that the ad upload service posts. The pairs are
 * joined as key=value with &, the string is Base64-encoded, and the sign is the MD5 of the encoded
 * data plus a fixed salt. The map's contents are then replaced by just data and sign.
 */
package com.normerex.ad.sdk;

import android.util.Base64;
import android.util.Log;

import com.normerex.sdk.utils.me.Md5Util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * @desc 广告平台参数处理
 */
public final class AdParamsUtil {
	
	/**
	 * 根据原始params，构建最终的请求数据，并签名
	 * 
	 */
	public static HashMap<String, String> buildRequestParams(HashMap<String, String> params) {
		Set<String> keys = params.keySet();
		Iterator<String> it = keys.iterator();
		int index = 0;
		StringBuffer sb = new StringBuffer();
		while(it.hasNext()) {
			index++;
			String key = it.next();
			String value = params.get(key);
			// index counts entries so the & is left off after the last one, giving a=1&b=2&c=3 for
			// three entries. The order follows HashMap iteration, not insertion.
			if(index < params.size()) {
				 sb.append(key).append("=").append(value).append("&");
			} else
				sb.append(key).append("=").append(value);
		}
		
		String data = Base64.encodeToString(sb.toString().getBytes(), Base64.DEFAULT);
		String sign = Md5Util.md5(data+"YOUR_SIGN_SALT");
		Log.d("NG_SDK", "AdParamsUtil----the ad request params is "+params);
		// The caller's map is reused and returned, so after this call it holds only data and sign.
		params.clear();
		params.put("data", data);
		params.put("sign", sign);
		return params;
	}
}
