/*
 * Carries the values a verification request sends: open id, access token, platform and a
 * server-side app secret, each set independently.
 */
package com.normerex.sdk.domain;

/**
 * 
 * 验证接口需要提交的网络请求参数
 *
 */
public class VerifyRequest {
	/**
	 * All four strings start null, and the setters store whatever they receive without checks.
	 */
	private String openId, accessToken, platform;
	private String appServerSecret;

	public String getAccessToken() {
		return accessToken;
	}

	public String getAppServerSecret() {
		return appServerSecret;
	}

	public String getOpenId() {
		return openId;
	}

	public String getPlatform() {
		return platform;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public void setAppServerSecret(String appServerSecret) {
		this.appServerSecret = appServerSecret;
	}

	public void setOpenId(String openId) {
		this.openId = openId;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}
}
