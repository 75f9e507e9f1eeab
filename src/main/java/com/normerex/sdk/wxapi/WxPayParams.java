/*
 * Parses a WeChat pay_params JSON once in the constructor, which throws JSONException on malformed
 * text, and reads each field by its lowercase key. optString returns an empty string for a missing
 * key, so no getter returns null.
 */
package com.normerex.sdk.wxapi;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信支付订单的 pay_params
 */
public final class WxPayParams {

    private final JSONObject json;

    public WxPayParams(String payParams) throws JSONException {
        json = new JSONObject(payParams);
    }

    public String getPartnerId() {
        return json.optString("partnerid");
    }

    public String getPrepayId() {
        return json.optString("prepayid");
    }

    public String getNonceStr() {
        return json.optString("noncestr");
    }

    public String getTimeStamp() {
        return json.optString("timestamp");
    }

    public String getPackageValue() {
        return json.optString("package");
    }

    public String getSign() {
        return json.optString("sign");
    }
}
