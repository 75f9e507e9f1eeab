/*
 * Exposes a method that page JavaScript can call, which hands the login result string to the
 * activity's UI thread.
 */
package com.normerex.sdk.qqapi;

import android.webkit.JavascriptInterface;

public final class QQLoginJsBridge {

    final QQLoginActivity activity;

    public QQLoginJsBridge(QQLoginActivity activity){
        this.activity = activity;
    }

    @JavascriptInterface
    public final void onQQLoginCallback(String result){
        activity.runOnUiThread(new QQLoginResultHandler(this, result));
    }

}
