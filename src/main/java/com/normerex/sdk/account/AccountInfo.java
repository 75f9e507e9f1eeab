/*
 * Holds the fields of one signed-in account as a mutable holder. The login tasks fill it from a
 * server reply, AccountStore writes each field to local preferences and rebuilds it from them, and
 * the real-name and one-key dialogs receive it. String fields start as empty strings and bound
 * starts as false. An instance that is built with the no-argument constructor and only partly set,
 * as the login tasks do, still carries non-null strings for the fields left unset. lastLoginTime
 * starts at zero.
 */
package com.normerex.sdk.account;

/**
 * 登录成功的账号信息，同于存储到本地
 */
public final class AccountInfo {

    private String username = "";
    private String token = "";
    private String password = "";
    private String uid = "";
    private String loginType = "";
    private boolean bound = false;
    private long lastLoginTime;

    public AccountInfo() {

    }

    /**
     * The argument order differs from the field declarations: lastLoginTime comes before loginType
     * and bound. AccountStore.loadAccount passes its values in this order.
     */
    public AccountInfo(String username, String token, String password, String uid, long lastLoginTime, String loginType, boolean bound) {
        this.username = username;
        this.token = token;
        this.password = password;

        this.uid = uid;
        this.lastLoginTime = lastLoginTime;
        this.loginType = loginType;
        this.bound = bound;
    }

    public final String getPassword() {
        return password;
    }

    public final void setLastLoginTime(long lastLoginTime) {
        this.lastLoginTime = lastLoginTime;
    }

    public final void setPassword(String pass) {
        password = pass;
    }

    public final void setBound(boolean isBound) {
        bound = isBound;
    }

    public final String getToken() {
        return this.token;
    }

    public final void setToken(String token) {
        this.token = token;
    }

    public final String getLoginType() {
        return this.loginType;
    }

    public final void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public final void setUsername(String username) {
        this.username = username;
    }

    public final boolean isBound() {
        return bound;
    }

    public final String getUsername() {
        return this.username;
    }

    public final void setUid(String uid) {
        this.uid = uid;
    }

    public final String getUid() {
        return this.uid;
    }

    public final long getLastLoginTime() {
        return lastLoginTime;
    }
}
