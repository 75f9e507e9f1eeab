/*
 * Opens QQ authorization in the BaseWebActivity web view and receives the result through a
 * QQLoginJsBridge that page script sees as java. startLogin only launches the activity; onCreate
 * builds and loads the authorize URL.
 */
package com.normerex.sdk.qqapi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.normerex.sdk.Constant;
import com.normerex.sdk.base.BaseWebActivity;
import com.normerex.sdk.base.SdkConfig;

/**
 * QQ 登录页，页面通过名为 "java" 的 JavaScript 接口回调登录结果
 */
@SuppressLint("SetJavaScriptEnabled")
public class QQLoginActivity extends BaseWebActivity {

    public static void startLogin(Context context) {
        context.startActivity(new Intent(context, QQLoginActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // JavaScript must be enabled before the page loads, or the page cannot call the java
        // bridge.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new QQLoginJsBridge(this), "java");

        // SdkConfig.appId must already be set by init; otherwise string concatenation appends
        // "null" to the redirect URI.
        String url = Uri.parse(Constant.URL_QQ_AUTHCODE).buildUpon()
                .appendQueryParameter("response_type", "code")
                .appendQueryParameter("client_id", Constant.QQ_APP_ID)
                .appendQueryParameter("redirect_uri", Constant.URL_QQ_REDIRECT_URI + SdkConfig.appId)
                .build().toString();
        webView.loadUrl(url);
    }
}
