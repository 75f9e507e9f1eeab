/*
 * Serializable value object describing one payment order: amount, player name, extension data,
 * order name and number, callback address, role level and access token, all held as strings.
 * Because it implements Serializable, an order can be written whole through Java serialization,
 * for instance into an Intent extra or a Bundle.
 */
package com.normerex.sdk.domain;

import java.io.Serializable;

/**
 * 订单
 */
public class Order implements Serializable {

	/** 金额 */
	private String orderMoney;

	/** 玩家用户名 */
	private String username;

	/** 扩展参数 */
	private String orderExtend;

	/** 订单名 */
	private String orderName;

	/** 订单号 */
	private String orderNo;

	/** 回调地址 */
	private String notifyUrl;

	/** 等级 */
	private String roleLevel;
	/**
	 * Like every field here, it starts null and has no default.
	 */
	private String accessToken;

	public String getAccessToken() {
		return accessToken;
	}

	public String getNotifyUrl() {
		return notifyUrl;
	}

	public String getOrderExtend() {
		return orderExtend;
	}

	/**
	 * The amount is a string, not a number, so there is no arithmetic or range check here;
	 * whatever text the caller set is passed through unchanged.
	 */
	public String getOrderMoney() {
		return orderMoney;
	}

	public String getOrderName() {
		return orderName;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public String getRoleLevel() {
		return roleLevel;
	}

	public String getUsername() {
		return username;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public void setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
	}

	public void setOrderExtend(String orderExtend) {
		this.orderExtend = orderExtend;
	}

	public void setOrderMoney(String orderMoney) {
		this.orderMoney = orderMoney;
	}

	public void setOrderName(String orderName) {
		this.orderName = orderName;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public void setRoleLevel(String roleLevel) {
		this.roleLevel = roleLevel;
	}

	public void setUsername(String username) {
		this.username = username;
	}
}
