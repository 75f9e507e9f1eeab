/*
 * Mutable holder for the settings an integrating app passes at initialization: string identifiers
 * and secrets, plus switches for test environment, orientation, custom top-up amounts, logo, gift
 * and forum display. Each field has a plain getter and setter with no checks, so unset strings
 * stay null and the switches keep their declared defaults.
 */
package com.normerex.sdk.domain;

/**
 * <p>
 * 初始化需要用到的参数
 */
 public class InitParams {

    /**
     * No setter validates its input, so any string field left unset reads back as null.
     */
    private String appId;
    private String wxAppId;
    private String wxAppSecret;
    private String appClientSecret;// 客户端秘钥

    /**
     * Unless changed, the switches give debug off, landscape on, custom amount off, logo shown,
     * and gift and forum both shown.
     */
    private boolean isDebug = false;// 是否是测试环境
    private boolean isScreenLandscape = true;// 横竖屏
    private boolean canEditAmount = false;// 是否可以自定义充值金额
    private boolean hideLogo = false;// 是否隐藏logo
    private boolean showGift = true;// 是否显示礼包
    private boolean showBBS = true;// 是否显示论坛

    public String getAppClientSecret() {
        return appClientSecret;
    }

    public String getAppId() {
        return appId;
    }

    public String getWxAppId() {
        return wxAppId;
    }

    public String getWxAppSecret() {
        return wxAppSecret;
    }

    public boolean isCanEditAmount() {
        return canEditAmount;
    }

    public boolean isDebug() {
        return isDebug;
    }

    public boolean isHideLogo() {
        return hideLogo;
    }

    public boolean isScreenLandscape() {
        return isScreenLandscape;
    }

    public boolean isShowBBS() {
        return showBBS;
    }

    public boolean isShowGift() {
        return showGift;
    }

    public void setAppClientSecret(String appClientSecret) {
        this.appClientSecret = appClientSecret;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setCanEditAmount(boolean canEditAmount) {
        this.canEditAmount = canEditAmount;
    }

    /**
     * The parameter name mirrors the getter isDebug; both read and write the single isDebug field.
     */
    public void setDebug(boolean isDebug) {
        this.isDebug = isDebug;
    }

    public void setHideLogo(boolean hideLogo) {
        this.hideLogo = hideLogo;
    }

    public void setScreenLandscape(boolean isScreenLandscape) {
        this.isScreenLandscape = isScreenLandscape;
    }

    public void setShowBBS(boolean showBBS) {
        this.showBBS = showBBS;
    }

    public void setShowGift(boolean showGift) {
        this.showGift = showGift;
    }

    public void setWxAppId(String wxAppId) {
        this.wxAppId = wxAppId;
    }

    public void setWxAppSecret(String wxAppSecret) {
        this.wxAppSecret = wxAppSecret;
    }

}
