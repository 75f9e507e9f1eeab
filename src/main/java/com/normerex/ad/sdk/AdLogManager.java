/*
 * Builds and sends ad-attribution events for activation, registration, login and level update.
 * init must run first: it caches the app id from SdkConfig, the ad id from preferences, and device
 * and network details. Each report method creates a fresh map. fillCommonParams writes the shared
 * fields and the event type under "do", the method adds its own fields, and the map goes to
 * UAL_Service.startUpload, which signs and posts it in the background.
 */
package com.normerex.ad.sdk;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.normerex.sdk.base.SdkConfig;
import com.normerex.sdk.utils.ExceptionUtil;
import com.normerex.sdk.utils.me.DeviceUtil;
import com.normerex.sdk.utils.me.HardwareUtil;
import com.normerex.sdk.utils.me.OperatorUtil;
import com.normerex.sdk.utils.me.PreferenceUtil;

import java.util.HashMap;
import java.util.Map;

public final class AdLogManager {

	/**
	 * Created on the first getInstance call and reused for every later call.
	 */
	private static AdLogManager sInstance;
	private String appId;
	private String adId;

	private String machineVersion;
	private String osVersion;
	private String netIsp;
	private String netConnType;
	private String mac;
	private String imei;

	private AdLogManager() {

	}

	public static AdLogManager getInstance() {
		if (sInstance == null) {
			sInstance = new AdLogManager();
		}

		return sInstance;
	}

	/**
	 * Throws through ExceptionUtil if init has not stored both ids. Every event gets the same
	 * device fields. update_level is the only type sent without adid, so "login" carries adid and
	 * "update_level" does not.
	 */
	private void fillCommonParams(Map<String, String> params, String type) {

		if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(adId)) {
			ExceptionUtil.throwError("please init first!!!");
		}

		params.put("do", type);
		params.put("os", "android");
		params.put("gid", appId);
		params.put("is_crack", "0");// 越狱标志

		params.put("net_isp", netIsp);
		params.put("netconn_type", netConnType);
		params.put("machine_version", machineVersion);
		params.put("os_ver", osVersion);

		params.put("mac", mac);
		params.put("imei", imei);

		// idfa and idfv are always sent as empty strings.
		params.put("idfa", "");
		params.put("idfv", "");

		if (!"update_level".equals(type)) {
			params.put("adid", adId);
		}
	}

	public final void init(Context context) {
		appId = SdkConfig.appId;
		// The ad id is read from preferences with an empty default, so a missing entry falls
		// through to the error below.
		adId = PreferenceUtil.getString(context, "vxinyou_ad_id", "");

		if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(adId)) {
			ExceptionUtil.throwError("appId and adId can't be null");
		}

		// Device and network details are read once here and reused by every later report until
		// init runs again.
		machineVersion = Build.MODEL;
		osVersion = HardwareUtil.getOsVersion();
		netIsp = OperatorUtil.getIsp(context);
		netConnType = DeviceUtil.getNetworkType(context);
		mac = DeviceUtil.getMacAddress(context);
		imei = HardwareUtil.getImei(context);
	}

	public final String getAdId() {
		return this.adId;
	}

	/**
	 * 激活上报
	 * 
	 * @param context
	 */
	public final void reportActive(Context context) {
		HashMap<String, String> params = new HashMap<String, String>();
		fillCommonParams(params, "active");
		UAL_Service.startUpload(context, params);
	}

	/**
	 * 注册上报
	 * 
	 * @param context
	 * @param userName
	 *            用户名
	 * @param serverId
	 *            服务器id
	 */
	public final void reportRegister(Context context, String userName, String serverId) {
		HashMap<String, String> params = new HashMap<String, String>();
		fillCommonParams(params, "reg");
		params.put("server_id", serverId);
		params.put("user_name", userName);
		// Registration always sends this fixed platform value, while login and level reports take
		// the platform from the caller.
		params.put("platform", "vxinyou");
		UAL_Service.startUpload(context, params);
	}

	/**
	 * 登录上报
	 */
	public final void reportLogin(Context context, String userName, String serverId, String roleId, String platform) {
		HashMap<String, String> params = new HashMap<String, String>();
		fillCommonParams(params, "login");
		params.put("role_id", roleId);
		params.put("server_id", serverId);
		params.put("user_name", userName);
		params.put("platform", platform);
		UAL_Service.startUpload(context, params);
	}

	/**
	 * 更新等级上报
	 */
	public final void reportUpdateLevel(Context context, String serverId, String userName, String level, String roleId, String platform) {
		HashMap<String, String> params = new HashMap<String, String>();
		fillCommonParams(params, "update_level");
		// This method takes serverId before userName, the reverse of
		// NGSdkManager.uploadRoleLevelLog, which swaps them when calling.
		params.put("server_id", serverId);
		params.put("user_name", userName);
		params.put("level", level);
		params.put("role_id", roleId);
		params.put("platform", platform);
		UAL_Service.startUpload(context, params);
	}
}
