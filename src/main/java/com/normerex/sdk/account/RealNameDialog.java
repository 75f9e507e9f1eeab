/*
 * A non-cancelable dialog that collects a real name and an ID number, checks both locally, and
 * sends them through BindIdCardTask, which calls finishSignIn on success. When the dialog was
 * opened with an account name and password, finishSignIn hands the result to OneKeyRegisterDialog.
 * Otherwise it reports success to the SDK listener, shows the floating view, enables auto-login
 * and closes all dialogs. The close icon also calls finishSignIn, so sign-in completes whether or
 * not binding happened.
 */
package com.normerex.sdk.account;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.normerex.sdk.Constant;
import com.normerex.sdk.NGSdkManager;
import com.normerex.sdk.base.BaseDialog;
import com.normerex.sdk.domain.SignInResult;
import com.normerex.sdk.utils.DialogUtil;
import com.normerex.sdk.utils.me.ResourceUtil;
import com.normerex.sdk.utils.me.ToastUtil;
import com.normerex.sdk.view.EditTextWithClear;

import java.util.regex.Pattern;

public final class RealNameDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Package-private so BindIdCardTask can read the trimmed, validated input and the token when
     * it builds its request.
     */
    String realName;
    String idCard;
    AccountInfo accountInfo;
    private EditText nameEdit;
    private EditText idCardEdit;
    private ImageView backIcon;
    private Button confirmButton;
    /**
     * Set only by showWithCredentials; when both are non-empty, finishSignIn goes to
     * OneKeyRegisterDialog instead of finishing directly.
     */
    private String accountName;
    private String accountPassword;

    private RealNameDialog(Context context, AccountInfo accountInfo) {
        super(context);
        this.accountInfo = accountInfo;
    }

    private RealNameDialog(Context context, AccountInfo accountInfo, String accountName, String accountPassword) {
        this(context, accountInfo);
        this.accountName = accountName;
        this.accountPassword = accountPassword;
    }

    public static void showDialog(Context context, AccountInfo accountInfo) {
        new RealNameDialog(context, accountInfo).show();
    }

    public static void showWithCredentials(Context context, AccountInfo accountInfo, String accountName, String accountPassword) {
        new RealNameDialog(context, accountInfo, accountName, accountPassword).show();
    }

    @Override
    protected final int getLayoutId() {
        return ResourceUtil.getLayoutId(context, "vxinyou_dialog_realname_registration");
    }

    @Override
    public final void onClick(View view) {
        if (view.getId() == confirmButton.getId()) {
            realName = nameEdit.getText().toString().trim();
            idCard = idCardEdit.getText().toString().trim();

            // Checks run in this order: empty, name format, then ID format. The first failure
            // shows a toast and returns without sending a request.
            if (TextUtils.isEmpty(realName) || TextUtils.isEmpty(idCard)) {
                ToastUtil.def("姓名或身份证号不能为空", context);
                return;
            }

            if (!isValidRealName(realName)) {
                ToastUtil.def("姓名格式不合法\n长度应为2至6个汉字", context);
                return;
            }

            if (!isValidIdCard(idCard)) {
                ToastUtil.def("身份证不合法，请输入正确的身份证号码", context);
                return;
            }

            // Runs on the shared thread pool rather than the default serial executor.
            new BindIdCardTask(this, context)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);

        } else if (view.getId() == backIcon.getId()) {
            finishSignIn();
        }
    }

    @Override
    protected final void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // Back-key and outside-touch dismissal are blocked, so the only ways out are the close
        // icon, which calls finishSignIn, and a successful bind.
        setCancelable(false);

        // The layout's views must be EditTextWithClear, or these casts throw.
        nameEdit = (EditTextWithClear) findViewByName("vxinyou_realname_et");
        idCardEdit = (EditTextWithClear) findViewByName("vxinyou_idcard_et");
        confirmButton = (Button) findViewByName("vxinyou_confirm_btn");
        confirmButton.setOnClickListener(this);
        backIcon = (ImageView) findViewByName("vxinyou_back_iv");
        backIcon.setImageResource(ResourceUtil.getDrawableId(context, "vxinyou_icon_close_new"));
        backIcon.setOnClickListener(this);

        TextView titleText = (TextView) findViewByName("vxinyou_title_tv");
        titleText.setText("实名登记");
        titleText.getPaint().setFakeBoldText(true);
    }

    final void finishSignIn() {
        SignInResult signInResult = new SignInResult();
        signInResult.setAccessToken(accountInfo.getToken());
        signInResult.setOpenId(accountInfo.getUid());
        signInResult.setPlatform(accountInfo.getLoginType());
        signInResult.setStateCode(Constant.CODE_LOGIN_SUCCESS);
        signInResult.setMsg(Constant.MSG_LOGIN_SUCCESS);
        if (!TextUtils.isEmpty(accountName) && !TextUtils.isEmpty(accountPassword)) {
            OneKeyRegisterDialog.showOneKeyRegisterDialog(context, accountName, accountPassword,
                    signInResult, accountInfo);
        } else {
            NGSdkManager.getInstance().getInitListener().onSignInSuccess(signInResult);
            NGSdkManager.getInstance().getFloatManager().show();
            AccountStore.enableAutoLogin(context);
            DialogUtil.dismissAll();
        }
    }

    private boolean isValidRealName(String real_name) {
        // Accepts only 2 to 6 characters from the given CJK range, so one character, seven
        // characters or any Latin letter fails; the pattern is recompiled on every call.
        return Pattern.compile("^[一-龥]{2,6}$").matcher(real_name).matches();
    }

    // 18-digit ID number: region, birth year, month, day, sequence, check digit
    private boolean isValidIdCard(String id_card) {
        // Only the shape is matched. The region and the year must not start with 0, the month must
        // be 01–12 and the day 01–31, so a year part 0990, month 13 or day 32 fails. The last
        // character may be a digit, X or x.
        return Pattern.compile("^[1-9]\\d{5}[1-9]\\d{3}((0[1-9])|(1[0-2]))((0[1-9])|([12]\\d)|3[0-1])\\d{3}([0-9]|X|x)$")
                .matcher(id_card).matches();
    }
}
