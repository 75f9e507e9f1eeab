/*
 * Sends the real name and ID number held by the owning RealNameDialog to the bind endpoint on a
 * worker thread. Back on the main thread, it either completes sign-in through that dialog or shows
 * the server's error in a prompt.
 */
package com.normerex.sdk.account;

import android.content.Context;

import com.normerex.sdk.Constant;
import com.normerex.sdk.base.BaseTask;
import com.normerex.sdk.utils.DialogUtil;
import com.normerex.sdk.utils.RequestParams;
import com.normerex.sdk.utils.me.HttpUtil;

import org.json.JSONObject;

final class BindIdCardTask extends BaseTask {
    final RealNameDialog owner;

    public BindIdCardTask(RealNameDialog dialog, Context context) {
        super(context, null);
        owner = dialog;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        // Reads realName and idCard from the dialog, whose click handler fills and validates them
        // before it starts this task.
        return HttpUtil.post(Constant.URL_BIND_ID_CARD,
                RequestParams.buildRealNameParams(owner.accountInfo.getToken(), owner.realName, owner.idCard));
    }

    @Override
    protected final void onPostExecute(Object result) {
        String s = (String) result;
        super.onPostExecute(s);
        try {
            JSONObject obj = new JSONObject(s);
            boolean success = obj.optBoolean("success");
            String msg = obj.optString("message");
            int error_code = obj.optInt("error_code");
            if (success) {
                owner.finishSignIn();
            } else {
                // The prompt joins the message and the code, e.g. message "X" with code 1001 shows
                // "X(1001)", and a missing code shows 0.
                DialogUtil.showPromptDialog(owner.context, msg + "(" + error_code + ")");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            DialogUtil.showPromptDialog(owner.context, "json异常(LD)");
        }
    }
}
