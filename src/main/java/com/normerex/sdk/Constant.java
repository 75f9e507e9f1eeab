/*
 * Shared constants for the SDK: request parameter names, web page type codes, WeChat and QQ login
 * endpoints, result codes and messages returned to the game, preference file and key names, and
 * service endpoints. Fields in an interface are implicitly public static final, so classes read
 * them as Constant.NAME. Each endpoint group is its base URL plus a path, so changing a base moves
 * every URL in that group.
 */
package com.normerex.sdk;

public interface Constant {

	/**
	 * Type codes for the web pages the SDK can open, numbered 1 to 5.
	 */
	int W_TYPE_FINDPASS = 1;
	int W_TYPE_USERCENTER = 2;
	int W_TYPE_GIFT = 3;
	int W_TYPE_BBS = 4;
	int W_TYPE_CUSTOMER_SERVICE = 5;

	/** #############Parameters############ */
	String PACKAGE_NAME = "package_name";
	String APP_ID = "app_id";
	String ACCESS_TOKEN = "access_token";
	String CHANNEL_MARK = "channel_mark";
	String PARTNER_MARK = "partner_mark";

	String MD5 = "MD5";
	String SIGN_TYPE = "sign_type";// 签名方式
	String USERNAME = "username";
	String PASSWORD = "password";
	String TRUENAME = "truename";
	String ID_CARD_NO = "id_card_no";
	String MOBILE = "mobile";
	String PLATFORM = "platform";
	String OPEN_ID = "open_id";
	String VXINYOU = "vxinyou";
	String WEIXIN = "weixin";
	String QQ = "qq";

	String ORDER_NO = "order_no";
	String ORDER_NAME = "order_name";
	String ORDER_MONEY = "order_money";
	String ORDER_EXTEND = "order_extend";
	String NOTIFY_URL = "notify_url";
	String PAY_CHANNEL = "pay_channel";
	String PAY_MODE = "pay_mode";
	String PAY_PLATFORM = "pay_platform";
	String ROLE_LEVEL = "role_level";

	String COUNTRY = "country";

	String TOKEN = "token";
	String SIGN = "sign";
	String TIME = "time";

	// 上报硬件信息相关参数
	String UUID = "uuid";
	String DATA = "data";
	String SDK_VERSION = "sdk_version";
	String VERSION = "version";
	String CODE_VERSION = "code_version";
	String GAME_VERSION = "game_version";

	String DEVICE_APPS = "device_apps";
	String DEVICE_MAC = "device_mac";
	String DEVICE_ISP = "device_isp";
	String DEVICE_HDRAM = "device_hdram";
	String DEVICE_TIMEZONE = "device_timezone";
	String DEVICE_SDRAM = "device_sdram";
	String DEVICE_RAM = "device_ram";
	String DEVICE_COUNTRY = "device_country";
	String DEVICE_BRAND = "device_brand";
	String DEVICE_UI = "device_ui";
	String DEVICE_OS = "device_os";
	String DEVICE_MODEL = "device_model";
	String DEVICE_SN = "device_sn";
	String DEVICE_NETWORK = "device_network";

	String DEVICE_CPU_CORE = "device_cpu_core";
	String DEVICE_CPU_HZ = "device_cpu_hz";
	String DEVICE_CPU_MODEL = "device_cpu_model";

	// 微信相关参数
	String WX_PKG_NAME = "com.tencent.mm";
	String URL_WX_ACCESS_TOKEN = "https://api.weixin.qq.com/sns/oauth2/access_token";
	String URL_WX_REFRESH_TOKEN = "https://api.weixin.qq.com/sns/oauth2/refresh_token";
	/**
	 * Two hours in milliseconds: 2 * 60 * 60 * 1000 = 7,200,000. NGSdkManager.signIn compares the
	 * time since the last login with this to decide whether to refresh a WeChat token.
	 */
	long WX_TOKEN_EXPIRES_IN = 2 * 60 * 60 * 1000L;

	// QQ参数
	String QQ_APP_ID = "YOUR_QQ_APP_ID";
	String URL_QQ_AUTHCODE = "https://graph.qq.com/oauth2.0/authorize";
	String URL_QQ_REDIRECT_URI = "https://api.sdkvendor.example/user/api/oauth/platform/qq/app_id/";

	// 微端返回数据相关
	int CODE_LOGIN_SUCCESS = 102;// 登录成功
	String MSG_LOGIN_SUCCESS = "登录成功";
	String MSG_PAY_ON_PROCESS = "支付处理中";
	String MSG_PAY_SUCCESS = "支付成功";
	String MSG_PAY_FAILED = "支付失败";
	String MSG_REGISTER_SUCCESS = "注册成功";
	String MSG_WEIXIN_LOGIN_SUCCESS = "微信登录成功";
	String MSG_QQ_LOGIN_SUCCESS = "QQ登录成功";
	/**
	 * Codes pair with the MSG_ strings above: 104 for register, 2000, 2001 and 2002 for pay
	 * success, in progress and failed, 350 for WeChat and 450 for QQ.
	 */
	int CODE_REGISTER_SUCCESS = 104;
	int CODE_PAY_ON_PROCESS = 2001;
	int CODE_PAY_SUCCESS = 2000;
	int CODE_PAY_FAILED = 2002;
	int CODE_WEIXIN_LOGIN_SUCCESS = 350;
	int CODE_QQ_LOGIN_SUCCESS = 450;

	String TYPE_NORMAL = "normal";// 普通登录
	String TYPE_ONEKEY_REGISTER = "onekey_register";// 一键注册

	/** #########文件名, 用来将一些不常改变的数据统一存放############### */
	// 文件统一存放设备信息
	String PRE_FILE_UPLOAD_DEVICE = "P_F_U_D";
	/**
	 * Key names are used together with the file constant just above them when read or written
	 * through SpUtil.
	 */
	String KEY_HAS_UPLOADED = "khu";

	// 文件统一存放登录配置
	String PRE_FILE_LOGIN_CONFIG = "P_F_L_C";
	// 是否已请求过登录配置
	String KEY_HAS_LOGIN_CONFIG = "khlc";
	/**
	 * Stored in the same login-config file as KEY_HAS_LOGIN_CONFIG, which signIn reads and sets.
	 */
	String KEY_LOGIN_PLATFORMS = "klpf";

	// Web端相关URL
	String URL_PROTOCOL = "http://www.sdkvendor.example/legal_m.html";
	String URL_HELP_FINDPASS = "https://my.sdkvendor.example/service/pwd_wap";
	String URL_HELP_USERCENTER = "https://my.sdkvendor.example/login/mobile_index";
	String URL_HELP_CUSTOM_SERVICE = "https://my.sdkvendor.example/Helper/service/game_id";
	String URL_WEB_HELPER = "https://my.sdkvendor.example/Helper/service/game_id";

	// 用户相关的URL
	String BASE_USER_URL = "https://api.sdkvendor.example/user/";
	/**
	 * Each user endpoint is BASE_USER_URL plus a path, so URL_LOGIN ends in user/api/login.
	 */
	String URL_LOGIN_CONFIG = BASE_USER_URL + "api/sdk_config";
	String URL_LOGIN = BASE_USER_URL + "api/login";
	String URL_LOGOUT = BASE_USER_URL + "api/logout";
	String URL_CHECK_TOKEN = BASE_USER_URL + "api/check_token";
	String URL_LOGIN_VERIFY = BASE_USER_URL + "api/info";
	String URL_VISITOR_LOGIN = BASE_USER_URL + "api/guest";
	String URL_REGISTER = BASE_USER_URL + "api/reg";
	String URL_BIND_ID_CARD = BASE_USER_URL + "api/bind_id_card";
	/**
	 * CrashUploadTask posts crash reports to this endpoint.
	 */
	String URL_SDK_LOG = BASE_USER_URL + "helper/sdk_log";
	String URL_UPLOAD_DEVICE = BASE_USER_URL + "device/android";

	// 支付相关的URL
	String BASE_PAY_URL = "https://api.sdkvendor.example/pay/";
	/**
	 * Payment endpoints share BASE_PAY_URL in the same way as the user endpoints.
	 */
	String URL_PAY_CONFIG = BASE_PAY_URL + "api/sdk_config";
	String URL_CREATE_ORDER = BASE_PAY_URL + "api/order";
}
