/*
 * Shows the guest one-key registration prompt. Confirming starts a GuestLoginTask, while cancel
 * and close only dismiss this dialog. The dialog is not dismissed on confirm, so it stays open
 * during the request. The task keeps a reference to it and uses its context to open the follow-up
 * dialog once the server replies.
 */
package com.normerex.sdk.account;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.normerex.sdk.base.BaseDialog;
import com.normerex.sdk.utils.me.ResourceUtil;

/**
 * 一键注册提示页
 */
public final class GuestDialog extends BaseDialog implements View.OnClickListener {

    private Button confirmButton;
    private Button cancelButton;
    private ImageView closeButton;

    private GuestDialog(Context context) {
        super(context);
    }

    public static void showGuestDialog(Context context) {
        new GuestDialog(context).show();
    }

    @Override
    protected int getLayoutId() {
        return ResourceUtil.getLayoutId(context, "vxinyou_dialog_guest");
    }

    @Override
    public void onClick(View view) {
        // Views are matched by id, so the three views found in onCreate need distinct ids in the
        // layout. onCreate must have run before any click arrives, since the fields are null until
        // then.
        if (view.getId() == confirmButton.getId()) {
            // THREAD_POOL_EXECUTOR lets this request run alongside other AsyncTasks, instead of
            // waiting in the serial default queue.
            new GuestLoginTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else if (view.getId() == cancelButton.getId()) {
            dismiss();
        } else if (view.getId() == closeButton.getId()) {
            dismiss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        confirmButton = (Button) findViewByName("vxinyou_confirm_btn");
        cancelButton = (Button) findViewByName("vxinyou_cancel_btn");
        closeButton = (ImageView) findViewByName("vxinyou_close_iv");

        TextView titleTextView = (TextView) findViewByName("vxinyou_title_tv");
        titleTextView.setText("");
        TextPaint textPaint = titleTextView.getPaint();
        textPaint.setFakeBoldText(true);

        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }

}
