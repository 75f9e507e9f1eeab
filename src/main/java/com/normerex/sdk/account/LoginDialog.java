/*
 * Presents the account login form and routes each entry button. The login button validates the
 * typed username and password and starts a LoginTask. The other buttons open registration, WeChat
 * authorization, QQ login, the guest prompt or the find-password web page. onCreate finds every
 * view and sets this class as the single click listener for all of them. It also hides the WeChat
 * or QQ entries according to the stored login-platform config, and pre-fills the inputs from the
 * credentials AccountStore saved at the last successful login.
 */
package com.normerex.sdk.account;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.normerex.sdk.Constant;
import com.normerex.sdk.NGSdkManager;
import com.normerex.sdk.base.BaseDialog;
import com.normerex.sdk.qqapi.QQLoginActivity;
import com.normerex.sdk.utils.ValidatorUtil;
import com.normerex.sdk.utils.me.AppInfoUtil;
import com.normerex.sdk.utils.me.ResourceUtil;
import com.normerex.sdk.utils.me.SpUtil;
import com.normerex.sdk.utils.me.ToastUtil;
import com.normerex.sdk.view.EditTextWithClear;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

/**
 * 用户登录页
 */
public final class LoginDialog extends BaseDialog implements View.OnClickListener {

    private EditTextWithClear usernameInput;
    private EditTextWithClear passwordInput;

    private Button loginButton;
    private Button registerButton;

    private View weixinButton;
    private View qqButton;
    private View visitorButton;
    private View findPasswordButton;

    private TextView weixinSeparator;
    private TextView qqSeparator;

    /**
     * These fields are package-private so that LoginTask can read the trimmed input captured when
     * the login button was pressed.
     */
    String username;
    String password;

    /**
     * Time of the last WeChat click, starting at 0 so that the first real click always passes the
     * 2000 ms check.
     */
    private long lastWeixinClickTime = 0L;

    private LoginDialog(Context context) {
        super(context);
    }

    public static void showLoginDialog(Context context) {
        new LoginDialog(context).show();
    }

    @Override
    protected int getLayoutId() {
        return ResourceUtil.getLayoutId(context, "vxinyou_dialog_login");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == loginButton.getId()) {
            // Both values are trimmed, so leading and trailing spaces are neither validated nor
            // sent.
            username = usernameInput.getText().toString().trim();
            password = passwordInput.getText().toString().trim();
            // The checks run in order and stop at the first failure: empty username, then empty
            // password, then username format. LoginTask starts only when all three pass.
            if (TextUtils.isEmpty(username)) {
                ToastUtil.def("用户名不能为空", context);
            } else if (TextUtils.isEmpty(password)) {
                ToastUtil.def("密码不能为空", context);
            } else if (!ValidatorUtil.isValidUsername(username)) {
                ToastUtil.def("用户名不合法\n用户名为4-50位字母或数字组合", context);
            } else {
                new LoginTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        } else if (v.getId() == registerButton.getId()) {
            RegisterDialog.showDialog(context);
        } else if (v.getId() == weixinButton.getId()) {
            long curTime = System.currentTimeMillis();
            // A click less than 2000 ms after the previous one is ignored, and the ignored click
            // still moves the timestamp. With taps 1500 ms apart, the first runs and every later
            // tap is dropped, because each one is only 1500 ms after the last.
            if (curTime - lastWeixinClickTime < 2000) {
                lastWeixinClickTime = curTime;
                return;
            }
            lastWeixinClickTime = curTime;
            // 先判断是否安装微信APP
            boolean isWXAppInstalled = AppInfoUtil.isAppInstalled(context, Constant.WX_PKG_NAME);
            if (isWXAppInstalled) {
                // The API object comes from NGSdkManager. When it is null, only a toast is shown
                // and no request is sent.
                if (NGSdkManager.getInstance().getWXApi() != null) {
                    // 发送消息给微信终端，进入到微信登录页
                    SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = "wechat_sdk_demo_test";
                    // The return value of sendReq is not checked, and nothing in this dialog waits
                    // for the authorization result.
                    NGSdkManager.getInstance().getWXApi().sendReq(req);
                } else {
                    ToastUtil.def("", context);
                }
            } else {
                ToastUtil.def("未安装微信，不能使用微信登录", context);
            }
        } else if (v.getId() == qqButton.getId()) {
            // qq login
            QQLoginActivity.startLogin(context);
        } else if (v.getId() == visitorButton.getId()) {
            GuestDialog.showGuestDialog(context);
        } else if (v.getId() == findPasswordButton.getId()) {
            W_WebCenterActivity.startWebCenter(context, Constant.W_TYPE_FINDPASS);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //findView
        usernameInput = (EditTextWithClear) findViewByName("vxinyou_username_et");
        passwordInput = (EditTextWithClear) findViewByName("vxinyou_password_et");

        loginButton = (Button) findViewByName("vxinyou_login_btn");
        registerButton = (Button) findViewByName("vxinyou_register_btn");

        weixinButton = findViewByName("vxinyou_weixin_login_item");
        qqButton = findViewByName("vxinyou_qq_login_item");
        visitorButton = findViewByName("vxinyou_visitor_login_item");
        findPasswordButton = findViewByName("vxinyou_findpass_item");

        weixinSeparator = (TextView) findViewByName("vxinyou_separate_view1");
        qqSeparator = (TextView) findViewByName("vxinyou_separate_view2");

        //set click listener
        loginButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        weixinButton.setOnClickListener(this);
        qqButton.setOnClickListener(this);
        visitorButton.setOnClickListener(this);
        findPasswordButton.setOnClickListener(this);

        //control item show
        String loginTypes = SpUtil.getString(context, Constant.PRE_FILE_LOGIN_CONFIG, Constant.KEY_LOGIN_PLATFORMS, "");
        // When the stored config is empty, every platform is shown. Otherwise WeChat or QQ is
        // hidden, along with its separator, when "weixin" or "qq" is not a substring of the stored
        // value.
        if (!TextUtils.isEmpty(loginTypes)) {
            if (!loginTypes.contains("weixin")) {
                weixinButton.setVisibility(View.GONE);
                weixinSeparator.setVisibility(View.GONE);
            }
            if (!loginTypes.contains("qq")) {
                qqButton.setVisibility(View.GONE);
                qqSeparator.setVisibility(View.GONE);
            }
        }

        // These locals shadow the fields of the same name. The fields stay unset until the login
        // button is pressed.
        String username = AccountStore.loadUsername(context);
        String password = AccountStore.loadPassword(context);
        if (!TextUtils.isEmpty(username)) {
            usernameInput.setText(username);
        }
        if (!TextUtils.isEmpty(password)) {
            passwordInput.setText(password);
        }

    }

}
