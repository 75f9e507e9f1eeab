/*
 * Posts the order with the chosen channel's type, method and client to the create-order URL in the
 * background, then hands the response string to PayActivity.handlePayResponse on the main thread.
 * onItemClick sets those fields before starting the task.
 */
package com.normerex.sdk.pay;

import android.content.Context;

import com.normerex.sdk.Constant;
import com.normerex.sdk.base.BaseTask;
import com.normerex.sdk.utils.RequestParams;
import com.normerex.sdk.utils.me.HttpUtil;

final class PrepayTask extends BaseTask {

    final PayActivity activity;

    public PrepayTask(PayActivity activity, Context context) {
        super(context, null);
        this.activity = activity;
    }

    @Override
    protected final Object doInBackground(Object... arg0) {
        return HttpUtil.post(Constant.URL_CREATE_ORDER, RequestParams
                .buildPayParams(activity.order, activity.payType,
                        activity.payMethod, activity.payClient));
    }

    @Override
    protected final void onPostExecute(Object object) {
        String result = (String) object;
        super.onPostExecute(result);
        activity.handlePayResponse(result);
    }
}
