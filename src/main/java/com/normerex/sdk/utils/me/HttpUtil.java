/*
 * Sends form-encoded requests with HttpURLConnection and returns the body as UTF-8 text. post
 * writes the encoded map as the body, and get appends it as a query string; both go through send
 * with 15-second connect and read timeouts. Every failure is logged under NG_SDK and returned as
 * an empty string, so callers never see an exception.
 */
package com.normerex.sdk.utils.me;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 网络请求工具类，表单参数的 post 和 get，返回响应内容
 */
public final class HttpUtil {

	private static final int TIMEOUT = 15 * 1000;

	public static String post(String url, Map<String, String> params) {
		return send(url, "POST", params);
	}

	public static String get(String url, Map<String, String> params) {
		String query = encode(params);
		// An empty query, whether from an empty map or from only null values, leaves the url
		// without a question mark.
		return send(query.length() == 0 ? url : url + "?" + query, "GET", null);
	}

	private static String encode(Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				// Null values are dropped, so {a=1, b=null} encodes as a=1.
				if (entry.getValue() == null) {
					continue;
				}
				if (sb.length() > 0) {
					sb.append("&");
				}
				sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append("=")
						.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

	private static String send(String url, String method, Map<String, String> params) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod(method);
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			if (params != null) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream os = conn.getOutputStream();
				os.write(encode(params).getBytes("UTF-8"));
				os.close();
			}
			// Status 400 and above reads the error stream, so an error body is returned just like
			// a success body; a null stream ends the loop at once and yields an empty string.
			InputStream is = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buff = new byte[4096];
			int len;
			while (is != null && (len = is.read(buff)) != -1) {
				bos.write(buff, 0, len);
			}
			return bos.toString("UTF-8");
		} catch (Exception e) {
			Log.e("NG_SDK", "HttpUtil----" + method + " " + url + " failed: " + e);
			return "";
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
