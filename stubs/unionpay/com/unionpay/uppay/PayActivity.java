/*
 * Stand-in for the UnionPay plugin's payment screen, which no registry serves. It takes no payment:
 * it answers "cancel" (unpaid) in the "pay_result" extra, unless a test's own call to setAnswer
 * gives another answer.
 */
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {

    private static String answer = "cancel";

    /** For tests only: the answer the next payment gives ("success", "fail" or "cancel"). */
    public static void setAnswer(String payResult) {
        answer = payResult;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent data = new Intent();
        data.putExtra("pay_result", answer);
        answer = "cancel";
        setResult(RESULT_OK, data);
        finish();
    }
}
