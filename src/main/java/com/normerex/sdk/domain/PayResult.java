/*
 * Mutable holder for a payment outcome (status code, message and trade number) that reaches the
 * game through NGInitListener.onPayFinish; fields that were never set read as 0 or null.
 */
package com.normerex.sdk.domain;

/**
 * 支付结果封装
 *
 */
public class PayResult {

    private int statusCode;// 状态码
    private String statusMsg;// 消息
    private String tradeNo;// 交易号

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMsg() {
        return statusMsg;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public void setStatusMsg(String statusMsg) {
        this.statusMsg = statusMsg;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }

}
