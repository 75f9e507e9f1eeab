/*
 * Base screen for showing web pages. onCreate inflates a shared layout, binds the title, back
 * button and WebView by resource name, and installs BaseWebViewClient. That client shows and
 * dismisses the progressDialog field while pages load. The hardware back key walks the WebView's
 * history before falling back to normal activity handling.
 */
package com.normerex.sdk.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.normerex.sdk.utils.me.ResourceUtil;

/**
 * Web Activity
 */
public abstract class BaseWebActivity extends BaseActivity {
    public Context context;// 上下文
    /**
     * Owned by BaseWebViewClient, which replaces it on each page start and dismisses it on each
     * page finish.
     */
    protected Dialog progressDialog;

    /** 标题 */
    protected TextView titleView;

    /** 返回 */
    protected ImageView backButton;

    /** 浏览器 */
    protected WebView webView;

    /**
     * Built during field initialization with this activity, before onCreate runs; the client reads
     * context later, so no page may load before onCreate has set it.
     */
    protected WebViewClient webViewClient = new BaseWebViewClient(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(ResourceUtil.getLayoutId(context, "vxinyou_activity_web"));
        backButton = (ImageView) findViewByName("vxinyou_back_iv");
        titleView = (TextView) findViewByName("vxinyou_title_tv");
        webView = (WebView) findViewByName("vxinyou_webview");
        // 返回
        backButton.setOnClickListener(new BackClickListener(this));
        // 客户端
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.setWebViewClient(webViewClient);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // Back steps through page history first; only when the WebView has no earlier page does
        // the key go to the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
}
