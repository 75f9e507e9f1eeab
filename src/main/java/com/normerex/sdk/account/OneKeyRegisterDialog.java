/*
 * Shows the username and password the server generated after a guest registration. On confirm, it
 * captures the screen, shows the capture in a second dialog, and writes it as a JPEG to external
 * storage for the media scanner. The confirm path posts message 10 to OneKeyRegisterHandler with a
 * 3000 ms delay. To finish sign-in, the handler reads screenshotDialog, accountInfo, signInResult,
 * username and pictureSaved from this dialog, so these fields are package-private. The dialog is
 * not cancelable and its back icon is hidden, which leaves confirm as the one action wired up
 * here.
 */
package com.normerex.sdk.account;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextPaint;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.normerex.sdk.base.BaseDialog;
import com.normerex.sdk.base.SdkConfig;
import com.normerex.sdk.domain.SignInResult;
import com.normerex.sdk.utils.me.ResourceUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * 一键注册提示页
 */
public final class OneKeyRegisterDialog extends BaseDialog implements View.OnClickListener {

    private TextView usernameView;
    private TextView passwordView;

    private Button confirmButton;

    private String password;
    /**
     * Created in onClick and dismissed by the handler. It is null until confirm has been pressed.
     */
    Dialog screenshotDialog;

    AccountInfo accountInfo;

    String username;
    SignInResult signInResult;
    /**
     * Set to true only after the file is written and the scan broadcast is sent. If any step of
     * saving throws, it stays false, and the handler uses it to choose its toast.
     */
    boolean pictureSaved;
    @SuppressLint("HandlerLeak")
    private Handler handler = new OneKeyRegisterHandler(this);

    private OneKeyRegisterDialog(Context context, String username, String password, SignInResult signInResult, AccountInfo accountInfo) {
        super(context);

        this.username = username;
        this.password = password;
        this.signInResult = signInResult;
        this.accountInfo = accountInfo;
    }

    public static void showOneKeyRegisterDialog(Context context, String username, String password, SignInResult signInResult, AccountInfo accountInfo) {
        new OneKeyRegisterDialog(context, username, password, signInResult, accountInfo).show();
    }

    /**
     * Casts the context to Activity, so this dialog must be created with an Activity context. The
     * bitmap returned is the drawing cache of this dialog's own window, not of the activity.
     */
    private Bitmap captureScreen() {
        int screenWidth = ((Activity) this.context).getWindow().getDecorView().getRootView().getWidth();
        int screenHeight = ((Activity) this.context).getWindow().getDecorView().getRootView().getHeight();

        Log.d("NG_SDK", "OnekeyRegisterDialog2----Screen width = " + screenWidth + ", height = " + screenHeight);
        Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);

        View decorView = getWindow().getDecorView().getRootView();
        decorView.setDrawingCacheEnabled(true);
        decorView.buildDrawingCache();

        return decorView.getDrawingCache();
    }

    @Override
    protected int getLayoutId() {
        return ResourceUtil.getLayoutId(context, "vxinyou_dialog_onekey_register2");
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == confirmButton.getId()) {
            //建立截图
            final Bitmap screenBitmap = captureScreen();

            //建立提示页面
            int tipDialogStyle = ResourceUtil.getStyleId(context, "vxinyouBaseDialogTheme");
            screenshotDialog = new Dialog(context, tipDialogStyle);
            //建立view，并显示截图
            LinearLayout screenshotLayout = new LinearLayout(context);
            screenshotLayout.setGravity(Gravity.CENTER);
            screenshotLayout.setBackgroundColor(0x99111111);
            // Converts 20 dp to pixels, rounded to the nearest whole number. For example, density
            // 2.625 gives 52.5; adding 0.5 makes 53.0, which casts to 53.
            float scaledPadding = context == null ? -1.0f : context.getResources().getDisplayMetrics().density * 20;
            int padding = (int) (scaledPadding + 0.5f);
            screenshotLayout.setPadding(padding, padding, padding, padding);
            ImageView screenshotImage = new ImageView(context);
            Bitmap image = captureScreen();
            screenshotImage.setImageBitmap(image);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            screenshotLayout.addView(screenshotImage, layoutParams);
            screenshotDialog.setContentView(screenshotLayout);
            screenshotDialog.show();
            // After 3000 ms the handler closes this preview and completes sign-in. Both run on the
            // same thread, so the save below finishes, and pictureSaved is decided, before the
            // message can be handled.
            handler.sendEmptyMessageDelayed(10, 3000);

            //保存信息
            String picNameString = SdkConfig.appId + "_" + System.currentTimeMillis() + "_.JPG";
            try {
                File dir = new File(Environment.getExternalStorageDirectory(), "");
                if (!dir.exists()) {
                    dir.mkdir();
                }
                Log.d("NG_SDK", "OnekeyRegisterDialog2----save screenshot dir is " + dir.getAbsolutePath());
                File picFile = new File(dir, picNameString);
                if (!picFile.exists()) {
                    picFile.createNewFile();
                }
                Log.d("NG_SDK", "OnekeyRegisterDialog2----screenshot file is " + picFile.getAbsolutePath());
                try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(picFile))) {
                    // Writes the first capture at JPEG quality 80. The try-with-resources closes
                    // the stream even if compress throws.
                    screenBitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos);
                    bos.flush();
                }
                //将图片插入到媒体数据库中
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri contentUri = Uri.fromFile(picFile);
                mediaScanIntent.setData(contentUri);
                // The scan broadcast asks the media scanner to index the file so that it shows up
                // in the gallery.
                context.sendBroadcast(mediaScanIntent);
                pictureSaved = true;
            } catch (Exception e) {
                // A failure while creating or writing the file is only printed and leaves
                // pictureSaved false. The preview and the delayed sign-in still go ahead.
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setCancelable(false);

        usernameView = (TextView) findViewByName("vxinyou_username_tv");
        passwordView = (TextView) findViewByName("vxinyou_password_tv");
        confirmButton = (Button) findViewByName("vxinyou_confirm_btn");

        TextView titleTextView = (TextView) findViewByName("vxinyou_title_tv");
        titleTextView.setText("");
        TextPaint textPaint = titleTextView.getPaint();
        textPaint.setFakeBoldText(true);

        usernameView.setText(this.username);
        passwordView.setText(this.password);
        View backIcon = findViewByName("vxinyou_back_iv");
        backIcon.setVisibility(View.INVISIBLE);
        confirmButton.setOnClickListener(this);
    }

}
