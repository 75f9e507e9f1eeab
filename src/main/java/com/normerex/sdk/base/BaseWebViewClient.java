/*
 * WebView client for BaseWebActivity that ties a progress dialog to page loads and keeps
 * navigation inside the same WebView. It writes the activity's progressDialog field directly: each
 * page start replaces it and each page finish dismisses it.
 */
package com.normerex.sdk.base;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.normerex.sdk.utils.ProgressDialogUtil;

/**
 * BaseWebActivity使用的WebViewClient，页面加载时显示进度框
 */
final class BaseWebViewClient extends WebViewClient {
    final BaseWebActivity activity;

    BaseWebViewClient(BaseWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        ProgressDialogUtil.dismissProgressDialog(activity.progressDialog);
        Log.d("NG_SDK", activity.getClass().getSimpleName() + "----onPageFinished url : " + url);
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (activity.progressDialog != null) {
            // A new start before the previous finish, such as a redirect, would otherwise leave
            // the earlier dialog open with nothing holding a reference to it.
            ProgressDialogUtil.dismissProgressDialog(activity.progressDialog);
        }
        activity.progressDialog = ProgressDialogUtil.showProgressDialog(activity.context, null);
        Log.d("NG_SDK", activity.getClass().getSimpleName() + "----onPageStarted url : " + url);
    }

    @Override
    public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Any certificate error cancels the load instead of proceeding.
        handler.cancel();
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Every link is loaded in this same WebView, and returning true tells the WebView the load
        // is handled here.
        view.loadUrl(url);
        return true;
    }
}
