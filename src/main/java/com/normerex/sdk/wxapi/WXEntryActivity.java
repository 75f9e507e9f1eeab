/*
 * Activity that WeChat opens with the result of a login request. onCreate and onNewIntent pass the
 * intent to the SDK's IWXAPI, which calls back onResp. A successful auth response stores its code
 * in authCode and starts WXAccessTokenTask, which reads activity and authCode and finishes this
 * activity itself.
 */
package com.normerex.sdk.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.normerex.sdk.NGSdkManager;
import com.normerex.sdk.utils.LogUtil;
import com.normerex.sdk.utils.me.ToastUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI wxApi;
    Activity activity;
    String authCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        Log.d("NG_SDK", "WXEntryActivity----onCreate...");
        wxApi = NGSdkManager.getInstance().getWXApi();
        if (wxApi == null) {
            ToastUtil.def("微信初始化失败", activity);
            activity.finish();
        } else if (!wxApi.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the newest callback intent.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.d("NG_SDK", "WXEntryActivity----onResp...");
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                // 正确返回
                if (resp instanceof SendAuth.Resp) {// 认证
                    authCode = ((SendAuth.Resp) resp).code;

                    LogUtil.logDebug("WXEntryActivity----wxAuthCode received");
                    // A non-empty code keeps the activity open until the task finishes it; an
                    // empty code is only logged, and the activity is not finished here.
                    if (!TextUtils.isEmpty(authCode)) {
                        new WXAccessTokenTask(this, this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        Log.e("NG_SDK", "WXEntryActivity----wxAuthCode is null");
                    }
                    break;
                }
            // An OK response that is not a SendAuth.Resp falls through here, so it closes the
            // activity the same way an error code does.
            default:
                activity.finish();
                break;
        }
    }

}
