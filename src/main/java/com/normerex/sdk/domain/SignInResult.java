/*
 * Holds the outcome of a sign-in call: token, status code and message, plus an open id and a
 * platform name.
 */
package com.normerex.sdk.domain;

/**
 * 登录接口返回结果封装
 *
 */
public class SignInResult {

    private String accessToken;
    /**
     * Reads 0 when never set.
     */
    private int stateCode;// 状态码
    private String msg;// 消息

    /**
     * openId starts empty rather than null and platform starts as "vxinyou", so a result that
     * never sets them still yields non-null strings.
     */
    private String openId = "";
    private String platform = "vxinyou";

    public String getAccessToken() {
        return accessToken;
    }

    public String getMsg() {
        return msg;
    }

    public String getOpenId() {
        return openId;
    }

    public String getPlatform() {
        return platform;
    }

    public int getStateCode() {
        return stateCode;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setStateCode(int stateCode) {
        this.stateCode = stateCode;
    }

}
