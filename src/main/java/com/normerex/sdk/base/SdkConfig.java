/*
 * Process-wide statics that NGSdkManager.init fills. Other classes read them directly, such as
 * QQLoginActivity reading appId, so they stay false or null until init runs.
 */
package com.normerex.sdk.base;

/**
 * SDK 配置，由 NGSdkManager.init 根据 InitParams 和偏好设置填入
 */
public class SdkConfig {

	public static boolean debug;
	public static boolean screenLandscape;
	public static String appId;
	public static String appSecret;// 客户端秘钥
	public static String partnerMark;
	public static String channelMark;
	public static String wxAppId;
	public static String wxAppSecret;
	public static boolean moneyEditable;// 是否可以自定义充值金额
	public static boolean hideLogo;
	public static boolean giftEnabled;// 是否显示礼包
	public static boolean bbsEnabled;// 是否显示论坛
}
