/*
 * Persists account state in three preference files through SpUtil. One holds the AccountInfo
 * fields, one holds the last username and password encrypted with AesUtil under a key built from
 * SdkConfig.appId, and one holds an auto-login flag. The login tasks call saveAccount and
 * saveCredentials after a successful reply. LoginDialog pre-fills its inputs from loadUsername and
 * loadPassword, and W_WebCenterActivity reads the token back through loadAccount. Every method is
 * static and takes the Context it needs to reach the preferences.
 */
package com.normerex.sdk.account;

import android.content.Context;
import android.text.TextUtils;

import com.normerex.sdk.base.SdkConfig;
import com.normerex.sdk.utils.me.AesUtil;
import com.normerex.sdk.utils.me.SpUtil;

/**
 * 账号信息存储工具类
 */
public final class AccountStore {

    /**
     * Evaluated once, when the class initializes, from the value SdkConfig.appId has at that
     * moment. Credentials encrypted under this key can only be decrypted with the key built from
     * the same appId.
     */
    private static final String cipherKey = "" + SdkConfig.appId;

    /**
     * 清除本地保存的账号信息
     *
     * @param context 上下文
     */
    public static void clearAccount(Context context) {
        SpUtil.clear(context, "P_F_N_ACCOUNT");
    }

    /**
     * 保存账号信息到本地
     *
     * @param context     上下文
     * @param accountInfo 账号信息
     */
    public static void saveAccount(Context context, AccountInfo accountInfo) {
        //因所有数据都保存到同一文件中,此处直接清除此文件的数据
        SpUtil.clear(context, "P_F_N_ACCOUNT");
        // Each key written here is read back by loadAccount with the same file name and key.
        // Renaming a key on only one side loses that field on the next load.
        SpUtil.putString(context, "P_F_N_ACCOUNT", "kun", accountInfo.getUsername());
        SpUtil.putString(context, "P_F_N_ACCOUNT", "ktk", accountInfo.getToken());
        SpUtil.putString(context, "P_F_N_ACCOUNT", "kpw", accountInfo.getPassword());
        SpUtil.putString(context, "P_F_N_ACCOUNT", "kuid", accountInfo.getUid());
        SpUtil.putLong(context, "P_F_N_ACCOUNT", "kllt", accountInfo.getLastLoginTime());
        SpUtil.putString(context, "P_F_N_ACCOUNT", "klt", accountInfo.getLoginType());
        SpUtil.putBoolean(context, "P_F_N_ACCOUNT", "kbd", accountInfo.isBound());

    }

    /**
     * 保存用户名和密码到本地(加密后保存) 注意:此数据与保存账号信息的数据分开保存
     *
     * @param context  上下文
     * @param username 用户名
     * @param password 密码
     */
    public static void saveCredentials(Context context, String username, String password) {
        // The credentials go to their own file. The clear in saveAccount does not erase them, and
        // clearAccount leaves them in place.
        SpUtil.putString(context, "P_F_N_CREDENTIAL", "kuser", AesUtil.encrypt(cipherKey, username));
        SpUtil.putString(context, "P_F_N_CREDENTIAL", "kpass", AesUtil.encrypt(cipherKey, password));
    }

    /**
     * 从保存在本地的数据中读取账号信息
     *
     * @param context 上下文
     * @return 账号信息
     */
    public static AccountInfo loadAccount(Context context) {
        // String keys that are missing come back as the given empty default. The long and boolean
        // reads below pass no default, so their fallback is whatever SpUtil returns.
        String username = SpUtil.getString(context, "P_F_N_ACCOUNT", "kun", "");
        String token = SpUtil.getString(context, "P_F_N_ACCOUNT", "ktk", "");
        String password = SpUtil.getString(context, "P_F_N_ACCOUNT", "kpw", "");
        String uid = SpUtil.getString(context, "P_F_N_ACCOUNT", "kuid", "");
        long lastLoginTime = SpUtil.getLong(context, "P_F_N_ACCOUNT", "kllt");
        String loginType = SpUtil.getString(context, "P_F_N_ACCOUNT", "klt", "");
        boolean bound = SpUtil.getBoolean(context, "P_F_N_ACCOUNT", "kbd");
        return new AccountInfo(username, token, password, uid, lastLoginTime, loginType, bound);
    }

    /**
     * 从本地读取用户名
     *
     * @param context 上下文
     * @return 从本地读取到的用户名
     */
    public static String loadUsername(Context context) {
        String value = SpUtil.getString(context, "P_F_N_CREDENTIAL", "kuser", "");
        // A stored value that is empty is returned directly, without calling AesUtil.decrypt. A
        // credential that was never saved therefore skips decryption.
        if (TextUtils.isEmpty(value)) {
            return "";
        } else {
            return AesUtil.decrypt(cipherKey, value);
        }
    }

    /**
     * 从本地读取密码
     *
     * @param context 上下文
     * @return 从本地读取到的密码
     */
    public static String loadPassword(Context context) {
        String value = SpUtil.getString(context, "P_F_N_CREDENTIAL", "kpass", "");
        if (TextUtils.isEmpty(value)) {
            return "";
        } else {
            return AesUtil.decrypt(cipherKey, value);
        }
    }

    /**
     * 设置已登录标志位为true,存放到本地
     *
     * @param context 上下文
     */
    public static void enableAutoLogin(Context context) {
        // This flag lives in a third file. LoginTask and OneKeyRegisterHandler set it to true
        // after a sign-in completes.
        SpUtil.putBoolean(context, "P_F_N_AUTO_LOGIN", "kal", true);
    }

    /**
     * 设置已登录标志位为false,存放到本地
     *
     * @param context 上下文
     */
    public static void disableAutoLogin(Context context) {
        SpUtil.putBoolean(context, "P_F_N_AUTO_LOGIN", "kal", false);
    }

    /**
     * 判断是否已登录
     *
     * @param context 上下文
     * @return 是否已登录
     */
    public static boolean isAutoLogin(Context context) {
        return SpUtil.getBoolean(context, "P_F_N_AUTO_LOGIN", "kal");
    }
}
