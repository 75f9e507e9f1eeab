/*
 * Entry point the game calls. init copies settings into the static SdkConfig, checks required
 * values, then sets up crash handling, WeChat, ad logging with an activation report, the device
 * upload, the floating view and a version check. The listener and floating manager stored by init
 * are used by the sign-in, sign-out and lifecycle methods, so init must run before them. signIn
 * uses the stored account to choose between the login dialog, fetching login config, refreshing a
 * WeChat token, reporting a WeChat or QQ login directly, or checking the token on a background
 * task.
 */
package com.normerex.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.normerex.sdk.account.AccountInfo;
import com.normerex.sdk.account.AccountStore;
import com.normerex.sdk.account.LoginDialog;
import com.normerex.sdk.base.SdkConfig;
import com.normerex.sdk.domain.InitParams;
import com.normerex.sdk.domain.Order;
import com.normerex.sdk.domain.SignInResult;
import com.normerex.sdk.domain.VerifyRequest;
import com.normerex.sdk.floating.FloatingManager;
import com.normerex.sdk.service.ULDI_Service;
import com.normerex.sdk.task.CheckAccessTokenValidTask;
import com.normerex.sdk.task.CheckVersionTask;
import com.normerex.sdk.task.GetAccessTokenByRefreshTokenTask;
import com.normerex.sdk.task.GetLoginConfigTask;
import com.normerex.sdk.task.GetPayConfigTask;
import com.normerex.sdk.utils.ActivityValidator;
import com.normerex.sdk.utils.ExceptionUtil;
import com.normerex.sdk.utils.LogUtil;
import com.normerex.sdk.utils.RequestParams;
import com.normerex.sdk.utils.me.HttpUtil;
import com.normerex.sdk.utils.me.PreferenceUtil;
import com.normerex.sdk.utils.me.SpUtil;
import com.normerex.ad.sdk.AdLogManager;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

/**
 * @desc the main management for outside call
 */
public class NGSdkManager {

	/**
	 * Created on the first getInstance call and shared by every caller afterwards.
	 */
	private static NGSdkManager sInstance;
	private NGInitListener mInitListener;
	private FloatingManager mFloatManager;
	/**
	 * Set only when a WeChat app id was provided, otherwise it stays null.
	 */
	private IWXAPI mWXApi;

	private NGSdkManager() {
		
	}

	public static NGSdkManager getInstance() {
		if (sInstance == null) {
			sInstance = new NGSdkManager();
		}

		return sInstance;
	}

	public IWXAPI getWXApi() {
		return this.mWXApi;
	}

	public NGInitListener getInitListener() {
		return this.mInitListener;
	}

	public FloatingManager getFloatManager() {
		return this.mFloatManager;
	}

	/**
	 * 初始化，listener回调登录、退出等结果
	 * 
	 * @param listener
	 */
	public void init(Activity activity, InitParams params, NGInitListener listener) {
		this.mInitListener = listener;

		// Later steps such as AdLogManager.init read SdkConfig, so these assignments must come
		// first. The partner and channel marks come from preferences, not from InitParams.
		SdkConfig.debug = params.isDebug();
		SdkConfig.screenLandscape = params.isScreenLandscape();
		SdkConfig.appId = params.getAppId();
		SdkConfig.appSecret = params.getAppClientSecret();
		SdkConfig.partnerMark = PreferenceUtil.getString(activity, "vxinyou_partner_mark", "");
		SdkConfig.channelMark = PreferenceUtil.getString(activity, "vxinyou_channel_mark", "");
		SdkConfig.wxAppId = params.getWxAppId();
		SdkConfig.wxAppSecret = params.getWxAppSecret();
		SdkConfig.moneyEditable = params.isCanEditAmount();
		SdkConfig.hideLogo = params.isHideLogo();
		SdkConfig.giftEnabled = params.isShowGift();
		SdkConfig.bbsEnabled = params.isShowBBS();

		LogUtil.logDebug("CheckUtil---" + new SdkConfig().toString());

		// 检测必填参数
		if (TextUtils.isEmpty(SdkConfig.appId) || TextUtils.isEmpty(SdkConfig.appSecret)) {
			ExceptionUtil.throwError("appId and appClientSecret can't be null");
		}

		// 检测微端标记
		if (TextUtils.isEmpty(SdkConfig.partnerMark) || TextUtils.isEmpty(SdkConfig.channelMark)) {
			ExceptionUtil.throwError("vxinyou_partner_mark and vxinyou_channel_mark can't be null");
		}

		// 检测微信
		if (TextUtils.isEmpty(SdkConfig.wxAppId) || TextUtils.isEmpty(SdkConfig.wxAppSecret)) {
			Log.e("NG_SDK", "CheckUtil---weixin_app_id or weixin_app_secret is null");
		}

		// 初始化异常处理
		CrashHandler.getInstance().init(activity);
		// 初始化微信
		initWechat(activity);
		// 初始化广告sdk
		AdLogManager.getInstance().init(activity);
		// 上报激活
		AdLogManager.getInstance().reportActive(activity);
		// 上传设备信息
		uploadDevice(activity);
		// 初始化浮点
		initFloatManager(activity);
		// Runs after the ad init and activation report, which depend on SdkConfig.appId being set
		// earlier here. Auto login starts off, so onResume hides nothing new until something calls
		// AccountStore.enableAutoLogin, as the WeChat and QQ branch of signIn does.
		AccountStore.disableAutoLogin(activity);
		// 校验版本
		new CheckVersionTask(activity)
				.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[] {});
	}

	/**
	 * 上传登录日志
	 */
	public void uploadLoginLog(Context ctx, String userName, String serverId, String roleId,
			String platform) {
		AdLogManager.getInstance().reportLogin(ctx, userName, serverId, roleId, platform);
	}

	/**
	 * 上传等级
	 */
	public void uploadRoleLevelLog(Context context, String userName, String serverId, String level,
			String roleId, String platform) {
		// The caller gives userName before serverId, and they are passed here in the order
		// reportUpdateLevel expects, serverId first.
		AdLogManager.getInstance().reportUpdateLevel(context, serverId, userName, level, roleId,
				platform);
	}

	/**
	 * 初始化微信
	 */
	private void initWechat(Activity activity) {
		if (!TextUtils.isEmpty(SdkConfig.wxAppId)) {
			// Registers the app id with WeChat so that WeChat login can be used later.
			mWXApi = WXAPIFactory.createWXAPI(activity, SdkConfig.wxAppId, false);
			mWXApi.registerApp(SdkConfig.wxAppId);
		}
	}

	public void onResume(Activity ac) {
		// The floating view is shown on resume only while auto login is enabled.
		if (AccountStore.isAutoLogin(ac)) {
			mFloatManager.show();
		}
	}

	public void onPause(Activity ac) {
		mFloatManager.hide();
	}

	public void onDestory(Activity activity) {
		AccountStore.disableAutoLogin(activity);
		mFloatManager.stop();
	}

	/**
	 * 支付
	 * 
	 * @param ac
	 * @param order
	 */
	public void pay(Activity ac, Order order) {
		ActivityValidator.checkActivity(ac);
		new GetPayConfigTask(ac, order)
				.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[] {});
	}

	/**
	 * 退出
	 * 
	 * @param ac
	 */
	public void signOut(Activity ac) {
		ActivityValidator.checkActivity(ac);
		// Clears the stored account so the next signIn finds an empty token and goes into the
		// login flow.
		AccountStore.clearAccount(ac);
		mFloatManager.hide();
		AccountStore.disableAutoLogin(ac);
		mInitListener.onSignOutSuccess();
	}

	/**
	 * 登录
	 * 
	 * @param ac
	 */
	public void signIn(Activity ac) {
		ActivityValidator.checkActivity(ac);
		// 尝试读取一下上次登录信息
		AccountInfo info = AccountStore.loadAccount(ac);
		String accessToken = info.getToken();
		if (TextUtils.isEmpty(accessToken)) {// 如果token为空,进入登录流程
			// Login config is requested only once: the flag is set right after the task starts,
			// not when it finishes, so later calls go straight to the dialog.
			boolean hasLoginConfig = SpUtil.getBoolean(ac, Constant.PRE_FILE_LOGIN_CONFIG,
					Constant.KEY_HAS_LOGIN_CONFIG);
			if (hasLoginConfig) {
				LoginDialog.showLoginDialog(ac);
			} else {
				// 请求登录配置
				new GetLoginConfigTask(ac)
						.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[] {});
				SpUtil.putBoolean(ac, Constant.PRE_FILE_LOGIN_CONFIG, Constant.KEY_HAS_LOGIN_CONFIG,
						true);
			}
		} else {
			long curLoginTime = System.currentTimeMillis();
			// The last login time is stored as a string of milliseconds, and Long.valueOf throws
			// NumberFormatException if it is not numeric.
			long loginTime = Long.valueOf(info.getLastLoginTime());
			String openId = info.getUsername();
			String previousLogin = info.getUid();
			// For this stored account, the username field holds the open id, uid holds the
			// platform name, and password holds the refresh token.
			String refreshToken = info.getPassword();
			// A WeChat login stored 3 hours ago gives 10,800,000 > 7,200,000, so with an open id
			// and refresh token present the token is refreshed. At 1 hour it falls to the next
			// branch and is reported as a WeChat login directly.
			if (curLoginTime - loginTime > Constant.WX_TOKEN_EXPIRES_IN
					&& !TextUtils.isEmpty(openId) && Constant.WEIXIN.equals(previousLogin)
					&& !TextUtils.isEmpty(refreshToken)) {
				// 微信并且当前时间与上次登录时间间隔超过2小时，使用refreshToken换取一个accesstoken
				new GetAccessTokenByRefreshTokenTask(ac, refreshToken)
						.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[] {});
			} else if (Constant.WEIXIN.equals(previousLogin) || Constant.QQ.equals(previousLogin)) {
				// 如果token为微信或qq,直接调用登录成功 不需要校验token
				SignInResult result = new SignInResult();
				result.setAccessToken(accessToken);
				result.setOpenId(openId);
				result.setPlatform(previousLogin);
				// These defaults are always replaced, because the enclosing condition admits only
				// WeChat or QQ.
				int stateCode = 0;
				String msg = "";
				if (Constant.WEIXIN.equals(previousLogin)) {
					stateCode = Constant.CODE_WEIXIN_LOGIN_SUCCESS;
					msg = Constant.MSG_WEIXIN_LOGIN_SUCCESS;
				} else if (Constant.QQ.equals(previousLogin)) {
					stateCode = Constant.CODE_QQ_LOGIN_SUCCESS;
					msg = Constant.MSG_QQ_LOGIN_SUCCESS;
				}
				result.setStateCode(stateCode);
				result.setMsg(msg);
				// The listener hears of success before the floating view shows and auto login is
				// enabled.
				NGSdkManager.getInstance().getInitListener().onSignInSuccess(result);
				NGSdkManager.getInstance().getFloatManager().show();
				AccountStore.enableAutoLogin(ac);
			} else {
				// 对token进行校验
				new CheckAccessTokenValidTask(ac, info)
						.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[] {});
			}
		}
	}

	@Deprecated
	public String fakeSignVerify(VerifyRequest order) {
		// Posts the verify request on the calling thread and returns the raw response body.
		String url = Constant.URL_LOGIN_VERIFY;
		Map<String, String> params = RequestParams.buildVerifyParams(order);
		return HttpUtil.post(url, params);
	}

	private void uploadDevice(Activity ac) {
		// The device upload runs in ULDI_Service; this only starts it.
		ULDI_Service.startUploadService(ac);
	}

	private void initFloatManager(Activity ac) {
		// Built from the init activity and started. The lifecycle and sign-out methods later show,
		// hide or stop this same instance.
		mFloatManager = FloatingManager.getInstance(ac);
		mFloatManager.start();
	}
}
