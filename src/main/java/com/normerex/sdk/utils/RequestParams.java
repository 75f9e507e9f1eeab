/*
 * Builds the signed parameter maps the SDK sends to its server. Each public builder fills a fresh
 * map with request fields, most of them read from SdkConfig at call time. It then calls sign or
 * signServer, which add sign_type, sort the keys, join the non-empty pairs, append a secret and
 * hash the result with MD5. The digest is stored under sign only after hashing, so the sign key
 * never takes part in its own signature. Builders share no state besides SdkConfig and the device
 * queries they make, and each call returns a new map.
 */
package com.normerex.sdk.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.Formatter;

import com.normerex.sdk.base.SdkConfig;
import com.normerex.sdk.domain.Order;
import com.normerex.sdk.domain.VerifyRequest;
import com.normerex.sdk.utils.me.AppInfoUtil;
import com.normerex.sdk.utils.me.DeviceUtil;
import com.normerex.sdk.utils.me.HardwareUtil;
import com.normerex.sdk.utils.me.Md5Util;
import com.normerex.sdk.utils.me.OperatorUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

public final class RequestParams {

	// ///////////////////////////////////////////////////////////////
	// //////////////////////////////////公共
	// ///////////////////////////////////////////////////////////////

	/**
	 * 按码排序(按字典序 ASCII)
	 * 
	 * @param params
	 * @return
	 */
	private static TreeMap<String, String> sortParams(Map<String, String> params) {
		// Copies the entries into a TreeMap ordered by KeyComparator, so iteration runs in
		// ascending key order; the input map itself is left unchanged.
		TreeMap<String, String> treeMap = new TreeMap<String, String>(new KeyComparator());
		treeMap.putAll(params);
		return treeMap;
	}

	/**
	 * 签名 SDK
	 * 
	 * @param params
	 * @param appSecret
	 * @return
	 */
	private static String sign(Map<String, String> params, String appSecret) {
		// The caller's map is modified: sign_type is added to it and so ends up in the returned
		// parameters. Because this value is never empty, the joined string always has at least one
		// pair.
		params.put("sign_type", "MD5");
		TreeMap<String, String> treeMap = sortParams(params);
		StringBuilder sb = new StringBuilder();
		Iterator<String> iter = treeMap.keySet().iterator();
		while (iter.hasNext()) {
			String key = iter.next();
			String value = treeMap.get(key);
			// Empty or null values are left out of the signed string but stay in the map.
			if (!TextUtils.isEmpty(value)) {
				sb.append("&" + key + "=" + value);
			}
		}
		String temp = sb.toString();
		// Drops the leading '&'. Example: {version=1.30, app_id=7} plus sign_type gives
		// app_id=7&sign_type=MD5&version=1.30, and the secret is then appended last, outside the
		// sorted order.
		temp = temp.substring(1, temp.length());
		// 日志中不输出密钥
		LogUtil.logDebug("the str before sign is:" + temp + "&app_client_secret=***");
		temp += "&app_client_secret=" + appSecret;
		return Md5Util.md5(temp);
	}

	/**
	 * 签名 SERVER
	 * 
	 * @param params
	 * @return
	 */
	private static String signServer(Map<String, String> params, String appServerSecret) {
		// Same steps as sign, except for the key name and the secret appended after the sorted
		// pairs.
		params.put("sign_type", "MD5");
		TreeMap<String, String> treeMap = sortParams(params);
		StringBuilder sb = new StringBuilder();
		Iterator<String> iter = treeMap.keySet().iterator();
		while (iter.hasNext()) {
			String key = iter.next();
			String value = treeMap.get(key);
			if (!TextUtils.isEmpty(value)) {
				sb.append("&" + key + "=" + value);
			}
		}
		String temp = sb.toString();
		temp = temp.substring(1, temp.length());
		// 日志中不输出密钥
		LogUtil.logDebug("the str before sign is:" + temp + "&app_server_secret=***");
		temp += "&app_server_secret=" + appServerSecret;
		return Md5Util.md5(temp);
	}

	/**
	 * 公共参数(其它接口使用)
	 * 
	 * @param ctx
	 * @return
	 */
	public static Map<String, String> buildCommonParams(Context ctx) {
		// Sign is computed before it is added, so it covers version, app_id, uuid, partner_mark,
		// channel_mark and sign_type.
		Map<String, String> map = new HashMap<String, String>();
		map.put("version", "1.30");
		map.put("app_id", SdkConfig.appId);
		map.put("uuid", DeviceUtil.getMacAddress(ctx));// 添加唯一码;
		map.put("partner_mark", SdkConfig.partnerMark);// 合作商ID
		map.put("channel_mark", SdkConfig.channelMark);// 渠道ID
		map.put("sign", sign(map, SdkConfig.appSecret));
		return map;
	}

	/**
	 * Collects device facts under their own keys, then signs them like the other builders. Every
	 * value is read at call time, so the call makes storage and package-manager queries on the
	 * calling thread.
	 */
	public static HashMap<String, String> buildDeviceParams(Context ctx) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("version", "1.30");
		map.put("app_id", SdkConfig.appId);
		map.put("device_brand", Build.MANUFACTURER);// 这里是手机品牌,如:samsung
		map.put("device_model", Build.MODEL);// 手机型号
		map.put("device_mac", DeviceUtil.getMacAddress(ctx));
		String sn = HardwareUtil.getSerialNumber(ctx);
		// Tries the serial number first, then ANDROID_ID, then the literal 'unknow' when both are
		// empty, so device_sn is never empty.
		if (TextUtils.isEmpty(sn)) {
			sn = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
			if (TextUtils.isEmpty(sn)) {
				sn = "unknow";
			}
		}
		map.put("device_sn", sn);
		String[] cpuModels = HardwareUtil.getCpuModels();
		// Only the first entry of the CPU model array is sent, trimmed.
		map.put("device_cpu_model", cpuModels[0].trim());
		map.put("device_cpu_hz", HardwareUtil.getCpuHz());
		map.put("device_cpu_core", HardwareUtil.getCpuCores() + "");
		// 获取手机的ram大小
		File dir = Environment.getDataDirectory();
		// Sizes the filesystem holding the data directory as block count times block size:
		// 1,000,000 blocks of 4096 bytes give 4,096,000,000 bytes, which Formatter turns into a
		// short readable size.
		StatFs sf = new StatFs(dir.getPath());
		long blockSize = sf.getBlockSize();
		long blockCount = sf.getBlockCount();
		String totalSpace = Formatter.formatFileSize(ctx, blockCount * blockSize);
		map.put("device_ram", totalSpace);
		// 获取手机可用的ram大小
		File path = Environment.getDataDirectory();
		StatFs stat = new StatFs(path.getPath());
		long availableBlockSize = stat.getBlockSize();
		// Available size uses getAvailableBlocks, which counts only the free blocks usable by
		// apps.
		long availableBlocks = stat.getAvailableBlocks();
		String availableSpace = Formatter.formatFileSize(ctx, availableBlocks * availableBlockSize);
		map.put("device_hdram", availableSpace);
		// 获取sdcard的大小
		String sdcardSize = "unknow";
		String state = Environment.getExternalStorageState();
		// External storage is measured only when mounted, read-write or read-only; otherwise
		// device_sdram stays 'unknow'.
		if (Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
			File sdcardDir = Environment.getExternalStorageDirectory();
			StatFs sf2 = new StatFs(sdcardDir.getPath());
			long blockSize2 = sf2.getBlockSize();
			long blockCount2 = sf2.getBlockCount();
			sdcardSize = Formatter.formatFileSize(ctx, blockSize2 * blockCount2);
		}
		map.put("device_sdram", sdcardSize);

		// 获取操作系统版本。
		String osVersion = HardwareUtil.getOsVersion();
		map.put("device_os", osVersion);

		// 获取时区 短名称 + ID
		TimeZone tz = TimeZone.getDefault();
		// Short time zone name and zone ID, joined by one space.
		map.put("device_timezone", tz.getDisplayName(false, TimeZone.SHORT) + " " + tz.getID());
		// 获取当前桌面包名
		Intent homeIntent = new Intent(Intent.ACTION_MAIN);
		homeIntent.addCategory(Intent.CATEGORY_HOME);
		// Resolves the MAIN/HOME intent to find the activity that currently answers it, and
		// records that activity's package name.
		ResolveInfo resolveInfo = ctx.getPackageManager().resolveActivity(homeIntent, 0);
		String currentHomePackage = resolveInfo.activityInfo.packageName;
		map.put("device_ui", currentHomePackage);

		map.put("device_isp", OperatorUtil.getIsp(ctx));

		map.put("device_country", OperatorUtil.getCountry(ctx));
		map.put("device_network", DeviceUtil.getNetworkType(ctx));
		List<String> permissions = AppInfoUtil.getPermissionList(ctx);
		StringBuffer permissionBuffer = new StringBuffer();
		// Joins permission names with ';' and no trailing separator: [A, B, C] gives 'A;B;C', and
		// an empty list gives ''.
		for (int i = 0, j = permissions.size(); i < j; i++) {
			if (i == j - 1) {
				permissionBuffer.append(permissions.get(i));
			} else {
				permissionBuffer.append(permissions.get(i) + ";");
			}
		}
		map.put("device_network", permissionBuffer.toString());

		map.put("partner_mark", SdkConfig.partnerMark);
		map.put("channel_mark", SdkConfig.channelMark);
		map.put("sign", sign(map, SdkConfig.appSecret));
		return map;
	}

	/**
	 * APP上报参数
	 * 
	 * @param ctx
	 * @param data
	 * @return
	 */
	public static Map<String, String> buildReportParams(Context ctx, String data) {
		// Uses sdk_version rather than version and carries no partner or channel marks. Data is
		// signed as given; if it is empty, it stays in the map but is left out of the signature.
		Map<String, String> map = new HashMap<String, String>();
		map.put("sdk_version", "1.30");
		map.put("app_id", SdkConfig.appId);
		map.put("game_version", AppInfoUtil.getVersionName(ctx));// 游戏版本
		map.put("code_version", AppInfoUtil.getVersionCode(ctx) + "");// 游戏版本号
		map.put("data", data);
		map.put("sign", sign(map, SdkConfig.appSecret));
		return map;
	}

	// ///////////////////////////////////////////////////////////////
	// //////////////////////////////////厂商SDK登录
	// ///////////////////////////////////////////////////////////////

	/**
	 * 账号登录参数
	 * 
	 * @param ctx
	 * @param username
	 * @param password
	 * @return
	 */
	public static Map<String, String> buildLoginParams(Context ctx, String username, String password) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("version", "1.30");
		params.put("app_id", SdkConfig.appId);
		params.put("username", username);
		// Only the MD5 of the password is put into the map, so the plain text is neither stored
		// nor signed.
		params.put("password", Md5Util.md5(password));
		params.put("uuid", DeviceUtil.getMacAddress(ctx));// 添加唯一码;
		params.put("partner_mark", SdkConfig.partnerMark);// 合作商ID
		params.put("channel_mark", SdkConfig.channelMark);// 渠道ID
		params.put("sign", sign(params, SdkConfig.appSecret));// 签名
		return params;
	}

	/**
	 * 账号登录参数(不含uuid)
	 * 
	 * @param username
	 * @param password
	 * @return
	 */
	public static Map<String, String> buildSimpleLoginParams(String username, String password) {
		// Same as buildLoginParams, but without the uuid field and without needing a Context.
		Map<String, String> params = new HashMap<String, String>();
		params.put("version", "1.30");
		params.put("app_id", SdkConfig.appId);
		params.put("username", username);
		params.put("password", Md5Util.md5(password));
		params.put("partner_mark", SdkConfig.partnerMark);// 合作商ID
		params.put("channel_mark", SdkConfig.channelMark);// 渠道ID
		params.put("sign", sign(params, SdkConfig.appSecret));// 签名
		return params;
	}

	public static Map<String, String> buildTokenParams(String accessToken) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("version", "1.30");
		params.put("app_id", SdkConfig.appId);
		params.put("access_token", accessToken);
		params.put("partner_mark", SdkConfig.partnerMark);// 合作商ID
		params.put("channel_mark", SdkConfig.channelMark);// 渠道ID
		params.put("sign", sign(params, SdkConfig.appSecret));
		return params;
	}

	public static Map<String, String> buildMobileParams(Context context) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("version", "1.30");
		params.put("app_id", SdkConfig.appId);
		params.put("package_name", context.getPackageName());
		Object service = context.getSystemService(Context.TELEPHONY_SERVICE);
		// getLine1Number can return null; it is turned into an empty string, which stays in the
		// map but is skipped by sign.
		String mobile = ((TelephonyManager) service).getLine1Number();
		if (mobile == null) {
			mobile = "";
		}
		// Removes every '+86' occurrence from the number.
		params.put("mobile", mobile.replace("+86", ""));
		params.put("country", OperatorUtil.getCountry(context));
		// The token is always empty, so it stays in the map but is never part of the signature.
		params.put("token", "");
		params.put("partner_mark", SdkConfig.partnerMark);// 合作商ID
		params.put("channel_mark", SdkConfig.channelMark);// 渠道ID
		params.put("sign", sign(params, SdkConfig.appSecret));
		return params;
	}

	// ///////////////////////////////////////////////////////////////
	// //////////////////////////////////支付参数 ///////////////////////////////////
	// ///////////////////////////////////////////////////////////////

	/**
	 * 支付参数(后台参数)
	 * 
	 * @param order
	 * @param payPlatform
	 * @param payChannel
	 * @param payMode
	 * @return
	 */
	public static Map<String, String> buildPayParams(Order order, String payPlatform, String payChannel, String payMode) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("version", "1.30");
		params.put("app_id", SdkConfig.appId);
		// Order fields are copied as the Order getters return them. Null or empty ones stay in the
		// map but are not signed, and the amount is signed in its string form.
		params.put("order_no", order.getOrderNo());
		params.put("order_name", order.getOrderName());
		params.put("order_money", order.getOrderMoney());
		params.put("notify_url", order.getNotifyUrl());
		params.put("pay_platform", payPlatform);
		params.put("pay_channel", payChannel);
		params.put("pay_mode", payMode);
		params.put("access_token", order.getAccessToken());
		params.put("username", order.getUsername());
		params.put("partner_mark", SdkConfig.partnerMark);// 合作商ID
		params.put("channel_mark", SdkConfig.channelMark);// 渠道ID
		params.put("sign", sign(params, SdkConfig.appSecret));
		return params;
	}

	/**
	 * 角色等级参数
	 * 
	 * @param context
	 * @param roleLevel
	 * @return
	 */
	public static Map<String, String> buildRoleParams(Context context, String roleLevel) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("version", "1.30");
		params.put("app_id", SdkConfig.appId);
		params.put("package_name", context.getPackageName());
		params.put("partner_mark", SdkConfig.partnerMark);// 合作商ID
		params.put("channel_mark", SdkConfig.channelMark);// 渠道ID
		params.put("role_level", roleLevel);
		params.put("sign", sign(params, SdkConfig.appSecret));
		return params;
	}

	// ///////////////////////////////////////////////////////////////
	// //////////////////////////////////实名认证 ///////////////////////////////////
	// ///////////////////////////////////////////////////////////////
	public static Map<String, String> buildRealNameParams(String accessToken, String truename, String idNo) {
		// The name and ID card number go into the map as given and are covered by the signature
		// along with the access token.
		Map<String, String> params = new HashMap<String, String>();
		params.put("version", "1.30");
		params.put("app_id", SdkConfig.appId);
		params.put("access_token", accessToken);
		params.put("truename", truename);
		params.put("id_card_no", idNo);
		params.put("partner_mark", SdkConfig.partnerMark);// 合作商ID
		params.put("channel_mark", SdkConfig.channelMark);// 渠道ID
		params.put("sign", sign(params, SdkConfig.appSecret));
		return params;
	}

	// ///////////////////////////////////////////////////////////////
	// //////////////////////////////////服务器验证 ///////////////////////////////////
	// ///////////////////////////////////////////////////////////////

	public static Map<String, String> buildVerifyParams(VerifyRequest request) {
		// Server verification request, signed with the server secret carried in the request rather
		// than SdkConfig.appSecret.
		Map<String, String> map = new HashMap<String, String>();
		map.put("version", "1.30");
		map.put("app_id", SdkConfig.appId);
		map.put("access_token", request.getAccessToken());
		map.put("open_id", request.getOpenId());
		map.put("platform", request.getPlatform());
		// Unix time in whole seconds: 1700000000123 ms becomes '1700000000'.
		map.put("time", (System.currentTimeMillis() / 1000) + "");
		// Sign is computed before it is added, so it covers version, app_id, access_token,
		// open_id, platform, time and sign_type.
		map.put("sign", signServer(map, request.getAppServerSecret()));
		return map;
	}

}
