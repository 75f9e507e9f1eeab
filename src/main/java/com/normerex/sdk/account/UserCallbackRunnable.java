/*
 * Handles a JSON callback from the user-centre web page on the UI thread. A successful "logout"
 * signs the user out. Any other successful type marks the stored account as bound when the mobile
 * or email flag in the data is positive. An unsuccessful or unparsable message shows a toast.
 */
package com.normerex.sdk.account;

import android.util.Log;

import com.normerex.sdk.NGSdkManager;
import com.normerex.sdk.utils.me.ToastUtil;

import org.json.JSONObject;

final class UserCallbackRunnable implements Runnable {
    final WebCenterJsBridge bridge;
    private final String jsonStr;

    UserCallbackRunnable(WebCenterJsBridge bridge, String s) {
        this.bridge = bridge;
        jsonStr = s;
    }

    @Override
    public final void run() {
        // Logs the raw payload before parsing, so malformed input is still visible.
        Log.d("NG_SDK", "W_WebCenterActivity----onUserCallBack jsonStr:" + jsonStr);
        try {
            JSONObject object = new JSONObject(jsonStr);

            boolean success = object.optBoolean("success");
            if (success) {
                String type = object.optString("type");
                if ("logout".equals(type)) {
                    NGSdkManager.getInstance().signOut(bridge.activity);
                } else {
                    JSONObject jsonData = object.optJSONObject("data");
                    int bind_mobile = jsonData.optInt("bind_mobile");
                    int bind_email = jsonData.optInt("bind_email");
                    // Only ever sets bound to true; a sum of 0, e.g. both flags 0, leaves the
                    // stored account unchanged.
                    if (bind_mobile + bind_email > 0) {
                        AccountInfo accountInfo = AccountStore.loadAccount(bridge.activity.context);
                        accountInfo.setBound(true);
                        AccountStore.saveAccount(bridge.activity.context, accountInfo);
                    }
                }
            } else {
                ToastUtil.def("JS回调出错", bridge.activity.context);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            ToastUtil.def("json异常(WWCA)", bridge.activity.context);
        }
    }
}
