/*
 * Stand-in for the UnionPay payment plugin's entry point, which no registry serves. It is not the
 * plugin: it only starts the stand-in plugin screen (uppay.PayActivity) for a result, as
 * com.normerex.sdk.pay.PayActivity calls it.
 */
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

public final class UPPayAssistEx {

    /** Starts the plugin screen for a result with the order's transaction number and mode. */
    public static void startPayByJAR(Activity activity, Class<?> payActivity, String spId,
            String sysProvider, String tn, String mode) {
        Intent intent = new Intent(activity, payActivity);
        intent.putExtra("tn", tn);
        intent.putExtra("mode", mode);
        activity.startActivityForResult(intent, 10);
    }
}
