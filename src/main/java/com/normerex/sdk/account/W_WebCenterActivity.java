/*
 * Launched through startWebCenter, which passes an int type in the key_type extra. onCreate maps
 * that type to a URL, enables JavaScript, registers a WebCenterJsBridge for this activity and
 * loads the page. Only the user-center URL carries the saved token, which encodeAccessToken wraps
 * together with the app id.
 */
package com.normerex.sdk.account;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.webkit.WebSettings;

import com.normerex.sdk.Constant;
import com.normerex.sdk.base.BaseWebActivity;
import com.normerex.sdk.base.SdkConfig;
import com.normerex.sdk.utils.me.ToastUtil;

import org.json.JSONObject;

import java.net.URLEncoder;

/**
 * WebView 容器，按类型加载对应页面，并通过名为 "java" 的 JavaScript 接口与页面交互。
 */
@SuppressLint("SetJavaScriptEnabled")
public class W_WebCenterActivity extends BaseWebActivity {

    public static void startWebCenter(Context context, int type) {
        Intent intent = new Intent(context, W_WebCenterActivity.class);
        intent.putExtra("key_type", type);
        // FLAG_ACTIVITY_NEW_TASK lets the activity be started from a context that is not an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Builds a JSON object with access_token and app_id, Base64-encodes its bytes in the default
     * charset without line wrapping, then URL-encodes the result, because Base64 can contain +, /
     * and =. On any exception it returns an empty string.
     */
    private static String encodeAccessToken(String accessToken) {
        String targetToken = "";
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("access_token", accessToken);
            jsonObject.put("app_id", SdkConfig.appId);
            targetToken = URLEncoder.encode(Base64.encodeToString(jsonObject.toString().getBytes(), Base64.NO_WRAP), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return targetToken;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing extra reads as 0 and is handled by whichever case matches 0.
        int type = getIntent().getIntExtra("key_type", 0);

        String url = "";
        switch (type) {
            case Constant.W_TYPE_FINDPASS:
                titleView.setText("");
                url = Constant.URL_HELP_FINDPASS;
                break;
            case Constant.W_TYPE_USERCENTER:
                titleView.setText("");
                // The token is the one stored by the most recent AccountStore.saveAccount call.
                url = Constant.URL_HELP_USERCENTER
                        + "?token=" + encodeAccessToken(AccountStore.loadAccount(context).getToken())
                        + "&system=android";
                break;
            case Constant.W_TYPE_GIFT:
                titleView.setText("");
                url = Constant.URL_WEB_HELPER + "/" + SdkConfig.appId + "/type/gift";
                break;
            case Constant.W_TYPE_BBS:
                titleView.setText("");
                url = Constant.URL_WEB_HELPER + "/" + SdkConfig.appId + "/type/bbs";
                break;
            case Constant.W_TYPE_CUSTOMER_SERVICE:
                titleView.setText("");
                url = Constant.URL_HELP_CUSTOM_SERVICE + "/" + SdkConfig.appId;
                break;
            // finish() does not return from onCreate, so for an unknown type the settings, the
            // bridge and loadUrl below still run with url unchanged.
            default:
                ToastUtil.def("", context);
                finish();
                break;
        }

        WebSettings webSettings = webView.getSettings();
        // JavaScript must be enabled for the page to call the bridge, which pages reach as the
        // global object named java.
        webSettings.setJavaScriptEnabled(true);

        WebCenterJsBridge bridge = new WebCenterJsBridge(this);
        webView.addJavascriptInterface(bridge, "java");

        webView.loadUrl(url);
    }

}
