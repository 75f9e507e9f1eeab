/*
 * Shows the user service agreement. It sets the title and loads Constant.URL_PROTOCOL into the
 * webView, after super.onCreate has prepared titleView and webView.
 */
package com.normerex.sdk.account;

import android.os.Bundle;

import com.normerex.sdk.Constant;
import com.normerex.sdk.base.BaseWebActivity;

/**
 * 用户服务协议页
 */
public class W_ProtocolActivity extends BaseWebActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        titleView.setText("用户服务协议");
        webView.loadUrl(Constant.URL_PROTOCOL);
    }

}
