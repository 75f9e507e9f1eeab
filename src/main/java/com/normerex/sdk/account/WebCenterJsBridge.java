/*
 * Exposes onUserCallBack to the page's JavaScript and forwards each payload to
 * UserCallbackRunnable.
 */
package com.normerex.sdk.account;

import android.webkit.JavascriptInterface;

/**
 * 用户中心JS接口类
 */
public final class WebCenterJsBridge {
    final W_WebCenterActivity activity;

    public WebCenterJsBridge(W_WebCenterActivity context) {
        this.activity = context;
    }

    @JavascriptInterface
    public final void onUserCallBack(String jsonStr) {
        // JavaScript interface calls do not arrive on the UI thread, so the work is posted there.
        activity.runOnUiThread(new UserCallbackRunnable(this, jsonStr));
    }
}
