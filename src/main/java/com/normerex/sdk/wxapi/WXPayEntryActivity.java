/*
 * Activity that receives WeChat payment results and forwards them to the SDK's init listener.
 * onCreate and onNewIntent hand the intent to the shared IWXAPI, which calls onResp. Only
 * pay-command responses are mapped to a PayResult, tagged with the trade number kept by
 * PayActivity, before ActivityUtil.finishAll is called.
 */
package com.normerex.sdk.wxapi;

import android.content.Intent;
import android.os.Bundle;

import com.normerex.sdk.Constant;
import com.normerex.sdk.NGSdkManager;
import com.normerex.sdk.base.BaseActivity;
import com.normerex.sdk.domain.PayResult;
import com.normerex.sdk.pay.PayActivity;
import com.normerex.sdk.utils.ActivityUtil;
import com.normerex.sdk.utils.LogUtil;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    private IWXAPI wxApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = NGSdkManager.getInstance().getWXApi();
        // Without an initialised API there is nothing to handle the intent, so the activity
        // closes.
        if (wxApi == null) {
            finish();
            return;
        }
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        LogUtil.logDebug("WXPayEntryActivity----onResp. the errCode = " + resp.errCode);

        // Responses of any other command type are ignored and leave the activity open.
        if (ConstantsAPI.COMMAND_PAY_BY_WX == resp.getType()) {

            int statusCode = 0;
            String statusMsg = "";

            // A user cancel is reported the same as a communication error; any other error code
            // reaches the listener with status 0 and an empty message.
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    statusCode = Constant.CODE_PAY_SUCCESS;
                    statusMsg = Constant.MSG_PAY_SUCCESS;
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                case BaseResp.ErrCode.ERR_COMM:
                    statusCode = Constant.CODE_PAY_FAILED;
                    statusMsg = Constant.MSG_PAY_FAILED;
                    break;
            }

            PayResult payResult = new PayResult();
            payResult.setStatusCode(statusCode);
            payResult.setStatusMsg(statusMsg);
            // The trade number is read from the static PayActivity.wxTradeNo rather than from the
            // response.
            payResult.setTradeNo(PayActivity.wxTradeNo);
            NGSdkManager.getInstance().getInitListener().onPayFinish(payResult);

            ActivityUtil.finishAll();
        }

    }

}
