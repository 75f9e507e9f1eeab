/*
 * A registration dialog that trims and checks the username, password and repeated password,
 * requires the protocol checkbox, and then starts RegisterTask, which reads the username and
 * password back from this dialog. The protocol icon opens W_ProtocolActivity, and the back icon
 * only dismisses this dialog. Each click is routed by comparing the clicked view's id with the ids
 * of the stored views.
 */
package com.normerex.sdk.account;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.normerex.sdk.base.BaseDialog;
import com.normerex.sdk.utils.ValidatorUtil;
import com.normerex.sdk.utils.me.ResourceUtil;
import com.normerex.sdk.utils.me.ToastUtil;

public final class RegisterDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Package-private so RegisterTask can read the trimmed values it posts and later saves as
     * credentials.
     */
    String username;
    String password;
    private EditText usernameEdit;
    private EditText passwordEdit;
    private EditText repasswordEdit;
    /**
     * Used only to confirm the password in onClick; it is never sent.
     */
    private String repassword;
    private CheckBox protocolCheck;
    private ImageView protocolIcon;
    private Button registerButton;
    private ImageView backIcon;

    private RegisterDialog(Context context) {
        super(context);
    }

    public static void showDialog(Context context) {
        new RegisterDialog(context).show();
    }

    @Override
    protected final int getLayoutId() {
        return ResourceUtil.getLayoutId(context, "vxinyou_dialog_register");
    }

    @Override
    public final void onClick(View view) {
        if (view.getId() == protocolIcon.getId()) {
            Intent intent = new Intent(context, W_ProtocolActivity.class);
            context.startActivity(intent);

        } else if (view.getId() == registerButton.getId()) {
            username = usernameEdit.getText().toString().trim();
            password = passwordEdit.getText().toString().trim();
            repassword = repasswordEdit.getText().toString().trim();

            // Checks run in a fixed order and stop at the first failure with a toast. For example,
            // two well-formed but different passwords are reported only after the format checks
            // pass, and an unchecked protocol box is reported last.
            if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password) || TextUtils.isEmpty(repassword)) {
                ToastUtil.def("账号或密码不能为空", context);
                return;
            }

            if (!ValidatorUtil.isValidUsername(username)) {
                ToastUtil.centerL("账号不合法\n账号为4-50位字母或数字的组合", context);
                return;
            }

            // Both entries are validated on their own before they are compared, so a malformed
            // repeat gets the format message, not the mismatch message.
            if (!ValidatorUtil.isValidPassword(password) || !ValidatorUtil.isValidPassword(repassword)) {
                ToastUtil.centerL("密码不合法\n密码至少8位且必须是字母和数字组合", context);
                return;
            }

            if (!password.equals(repassword)) {
                ToastUtil.def("两次输入的密码不一致", context);
                return;
            }

            if (!protocolCheck.isChecked()) {
                ToastUtil.def("请选中新游用户协议", context);
                return;
            }

            // Runs on the shared thread pool rather than the default serial executor.
            new RegisterTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);

        } else if (view.getId() == backIcon.getId()) {
            dismiss();
        }
    }

    @Override
    protected final void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        usernameEdit = (EditText) findViewByName("vxinyou_username_et");
        passwordEdit = (EditText) findViewByName("vxinyou_password_et");
        repasswordEdit = (EditText) findViewByName("vxinyou_repassword_et");
        protocolCheck = (CheckBox) findViewByName("vxinyou_protocol_cb");
        protocolIcon = (ImageView) findViewByName("vxinyou_protocol_iv");
        registerButton = (Button) findViewByName("vxinyou_register_btn");
        backIcon = (ImageView) findViewByName("vxinyou_back_iv");

        TextView titleText = (TextView) findViewByName("vxinyou_title_tv");
        titleText.setText("用户注册");
        titleText.getPaint().setFakeBoldText(true);

        // Listeners are attached only after every view is found, because onClick compares against
        // the ids of all three stored views.
        protocolIcon.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        backIcon.setOnClickListener(this);
    }
}
