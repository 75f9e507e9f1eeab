/*
 * Runs the account flows end to end as a player, the game and third-party apps would. Each test
 * opens the login dialog through init and signIn and acts in the SDK's dialogs and activities. It
 * then checks the listener's SignInResult, the requests the StubServer received and what
 * AccountStore saved. openLoginDialog and signedIn are the shared steps; signedIn waits for
 * listener.signIn, so a test that expects another sign-in sets it to null first. Steps within a
 * test depend on their order, because AccountStore and the server keep state between them.
 */
package com.normerex.sdk.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.normerex.sdk.Constant;
import com.normerex.sdk.NGSdkManager;
import com.normerex.sdk.SdkTestSupport;
import com.normerex.sdk.qqapi.QQLoginActivity;
import com.normerex.sdk.utils.DialogUtil;
import com.normerex.sdk.qqapi.QQLoginJsBridge;
import com.normerex.sdk.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.time.Duration;

public class SignInTest extends SdkTestSupport {

    /**
     * Waits for a LoginDialog to be in front, not just any dialog.
     */
    private LoginDialog openLoginDialog() {
        init();
        NGSdkManager.getInstance().signIn(game);
        waitFor(() -> !DialogUtil.dialogStack.isEmpty() && topDialog() instanceof LoginDialog);
        return (LoginDialog) topDialog();
    }

    /**
     * Blocks until a SignInResult arrives, then checks its state code, which tells register, login
     * and third-party sign-ins apart.
     */
    private void signedIn(int code) {
        waitFor(() -> listener.signIn != null);
        assertEquals(code, listener.signIn.getStateCode());
    }

    @Test
    public void registerSignsInWithTheIssuedToken() {
        // Limiting the platforms to this one should hide the Weixin item once the config has been
        // fetched.
        server.loginPlatforms = "vxinyou";
        LoginDialog login = openLoginDialog();
        // Exactly one config request is made across init and signIn.
        assertEquals(1, server.received("/user/api/sdk_config").size());
        assertEquals(View.GONE, view(login, "vxinyou_weixin_login_item").getVisibility());
        // Register opens a second dialog on top; all three fields must be filled and the two
        // passwords must match.
        view(login, "vxinyou_register_btn").performClick();
        Dialog register = topDialog();
        type(register, "vxinyou_username_et", "player01");
        type(register, "vxinyou_password_et", "secret123");
        type(register, "vxinyou_repassword_et", "secret123");
        view(register, "vxinyou_register_btn").performClick();
        signedIn(Constant.CODE_REGISTER_SUCCESS);
        // The issued token maps back to the new user on the server, and AccountStore holds that
        // same token.
        assertEquals("player01", server.userOf(listener.signIn.getAccessToken()));
        assertEquals(listener.signIn.getAccessToken(), AccountStore.loadAccount(game).getToken());
        // Every SDK dialog is dismissed once sign-in succeeds.
        assertTrue(DialogUtil.dialogStack.isEmpty());
    }

    @Test
    public void loginThenSignInAgainFromTheStoredAccount() {
        server.addUser("player02", "secret123");
        login(openLoginDialog(), "player02", "secret123");
        signedIn(Constant.CODE_LOGIN_SUCCESS);
        String token = listener.signIn.getAccessToken();
        assertEquals("player02", server.userOf(token));
        // A password login turns on auto-login, which the second signIn below relies on.
        assertTrue(AccountStore.isAutoLogin(game));

        listener.signIn = null;
        // This time signIn uses the stored token: no dialog appears, and the server's first
        // check_token request carries that token.
        NGSdkManager.getInstance().signIn(game);
        signedIn(Constant.CODE_LOGIN_SUCCESS);
        assertEquals(token, listener.signIn.getAccessToken());
        assertEquals(token, server.received("/user/api/check_token").get(0).get("access_token"));

        // after signing out, the login dialog comes back filled with the saved credentials
        NGSdkManager.getInstance().signOut(game);
        assertTrue(listener.events.contains("signOut"));
        // Sign-out clears the token and auto-login but keeps the username and password, which
        // refill the dialog.
        assertEquals("", AccountStore.loadAccount(game).getToken());
        assertFalse(AccountStore.isAutoLogin(game));
        // No waitFor here: with no token stored, the dialog is expected on the stack as soon as
        // signIn returns.
        NGSdkManager.getInstance().signIn(game);
        LoginDialog again = (LoginDialog) topDialog();
        assertEquals("player02", ((TextView) view(again, "vxinyou_username_et")).getText().toString());
        assertEquals("secret123", ((TextView) view(again, "vxinyou_password_et")).getText().toString());
    }

    @Test
    public void storedTokenTheServerRefusesOpensTheLoginDialog() {
        init();
        // A token the server never issued; check_token refuses it, so the SDK must clear it and
        // fall back to the dialog.
        AccountInfo stale = new AccountInfo();
        stale.setToken("not-issued");
        AccountStore.saveAccount(game, stale);
        NGSdkManager.getInstance().signIn(game);
        waitFor(() -> !DialogUtil.dialogStack.isEmpty());
        assertTrue(topDialog() instanceof LoginDialog);
        assertEquals("", AccountStore.loadAccount(game).getToken());
    }

    @Test
    public void guestGetsAnAccountSavedAsAPictureThenSignsIn() {
        // A visitor login asks for confirmation first; confirming requests a generated account.
        view(openLoginDialog(), "vxinyou_visitor_login_item").performClick();
        view(topDialog(), "vxinyou_confirm_btn").performClick();
        waitFor(() -> topDialog() instanceof OneKeyRegisterDialog);
        Dialog shown = topDialog();
        String username = ((TextView) view(shown, "vxinyou_username_tv")).getText().toString();
        String password = ((TextView) view(shown, "vxinyou_password_tv")).getText().toString();
        // Generated names start with guest_1, and the password must not be empty because it is
        // used to log in at the end.
        assertTrue(username.startsWith("guest_1"));
        assertFalse(password.isEmpty());

        view(shown, "vxinyou_confirm_btn").performClick();
        // Advances the main looper's clock by three seconds so that the SDK's delayed steps after
        // confirm run before the test waits for the callback.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        signedIn(Constant.CODE_REGISTER_SUCCESS);
        assertEquals(username, server.userOf(listener.signIn.getAccessToken()));
        assertEquals("onekey_register", AccountStore.loadAccount(game).getLoginType());
        // Exactly one non-empty picture ending in _.JPG and starting with the app id is written to
        // external storage.
        String[] pictures = Environment.getExternalStorageDirectory().list((dir, name) -> name.endsWith("_.JPG"));
        assertEquals(1, pictures.length);
        assertTrue(pictures[0].startsWith(server.appId + "_"));
        assertTrue(new File(Environment.getExternalStorageDirectory(), pictures[0]).length() > 0);

        // the shown password logs the guest in
        NGSdkManager.getInstance().signOut(game);
        listener.signIn = null;
        NGSdkManager.getInstance().signIn(game);
        login((LoginDialog) topDialog(), username, password);
        signedIn(Constant.CODE_LOGIN_SUCCESS);
    }

    @Test
    public void guestPictureThatCannotBeSavedIsNotToldSaved() throws Exception {
        // Puts a plain file where the storage directory should be, so the picture can't be
        // written.
        File storage = Environment.getExternalStorageDirectory();
        storage.delete();
        assertTrue(storage.createNewFile());
        view(openLoginDialog(), "vxinyou_visitor_login_item").performClick();
        view(topDialog(), "vxinyou_confirm_btn").performClick();
        waitFor(() -> topDialog() instanceof OneKeyRegisterDialog);
        view(topDialog(), "vxinyou_confirm_btn").performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        signedIn(Constant.CODE_REGISTER_SUCCESS);
        // Sign-in still succeeds; only the toast reports that the save failed.
        assertEquals("保存至图库失败", lastToast());
    }

    @Test
    public void realNameRegistrationBindsThenSignsIn() {
        // With real-name binding required, a RealNameDialog comes after login and before the
        // callback.
        server.requireRealName = true;
        server.addUser("player03", "secret123");
        login(openLoginDialog(), "player03", "secret123");
        waitFor(() -> topDialog() instanceof RealNameDialog);
        Dialog realName = topDialog();
        type(realName, "vxinyou_realname_et", "张三");
        type(realName, "vxinyou_idcard_et", "11010519491231002X");
        view(realName, "vxinyou_confirm_btn").performClick();
        signedIn(Constant.CODE_LOGIN_SUCCESS);
        // The id number is stored on the server's user record, and sign-in ends with the login
        // code.
        assertEquals("11010519491231002X", server.user("player03").get("id_card_no"));
        assertEquals("player03", server.userOf(listener.signIn.getAccessToken()));
    }

    @Test
    public void closingRealNameGoesOnSignedIn() {
        server.requireRealName = true;
        view(openLoginDialog(), "vxinyou_visitor_login_item").performClick();
        view(topDialog(), "vxinyou_confirm_btn").performClick();
        waitFor(() -> topDialog() instanceof RealNameDialog);
        // Backing out of the RealNameDialog skips binding, but the flow goes on instead of being
        // cancelled.
        view(topDialog(), "vxinyou_back_iv").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // a guest still sees its generated account before it is signed in
        assertTrue(topDialog() instanceof OneKeyRegisterDialog);
        view(topDialog(), "vxinyou_confirm_btn").performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // This path reports LOGIN_SUCCESS, not REGISTER_SUCCESS.
        signedIn(Constant.CODE_LOGIN_SUCCESS);
    }

    @Test
    public void weixinLoginExchangesTheCodeAndIsRefreshedAfterTwoHours() {
        // Marks the WX_PKG_NAME package as installed before the dialog opens, so the Weixin item
        // starts that flow.
        PackageInfo weixin = new PackageInfo();
        weixin.packageName = Constant.WX_PKG_NAME;
        shadowOf(game.getPackageManager()).installPackage(weixin);
        view(openLoginDialog(), "vxinyou_weixin_login_item").performClick();

        // WeChat's part: it calls back WXEntryActivity with the auth code
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        // The response carries only a code; onResp hands it to the SDK, which exchanges it at
        // /sns/oauth2/access_token together with the configured secret.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "code-4711";
        entry.onResp(resp);
        signedIn(Constant.CODE_WEIXIN_LOGIN_SUCCESS);
        assertEquals("code-4711", server.received("/sns/oauth2/access_token").get(0).get("code"));
        assertEquals(server.wxAppSecret, server.received("/sns/oauth2/access_token").get(0).get("secret"));
        String firstToken = listener.signIn.getAccessToken();
        // Tokens issued by the server for this exchange start with wx_at_.
        assertTrue(firstToken.startsWith("wx_at_"));

        // WeChat's code is single-use: a second exchange is refused and signs nothing in
        listener.signIn = null;
        WXEntryActivity again = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
        // The same code a second time: the server refuses it, the activity finishes, and the
        // stored account keeps the first token.
        again.onResp(resp);
        waitFor(again::isFinishing);
        assertTrue(listener.signIn == null);
        assertEquals(firstToken, AccountStore.loadAccount(game).getToken());

        // a fresh WeChat account signs in at once, without the server
        listener.signIn = null;
        // The token is still fresh, so signIn answers at once from storage, which is why there is
        // no waitFor.
        NGSdkManager.getInstance().signIn(game);
        assertEquals(firstToken, listener.signIn.getAccessToken());
        assertEquals(Constant.WEIXIN, listener.signIn.getPlatform());

        // three hours later the refresh token is exchanged
        AccountInfo account = AccountStore.loadAccount(game);
        // Moves lastLoginTime back 3 h (10,800,000 ms), past the two-hour limit, so the next
        // signIn must go to /sns/oauth2/refresh_token.
        account.setLastLoginTime(System.currentTimeMillis() - 3 * 60 * 60 * 1000L);
        AccountStore.saveAccount(game, account);
        listener.signIn = null;
        NGSdkManager.getInstance().signIn(game);
        signedIn(Constant.CODE_WEIXIN_LOGIN_SUCCESS);
        // The account's password field holds the refresh token, and its username holds the openid.
        assertEquals(account.getPassword(), server.received("/sns/oauth2/refresh_token").get(0).get("refresh_token"));
        assertFalse(firstToken.equals(listener.signIn.getAccessToken()));
        assertEquals(account.getUsername(), listener.signIn.getOpenId());

        // a refresh token the server no longer knows drops the account and asks for a login
        listener.signIn = null;
        // Saving the older copy puts back the refresh token already used; the server refuses it,
        // the token is cleared and the login dialog opens.
        AccountStore.saveAccount(game, account);
        NGSdkManager.getInstance().signIn(game);
        waitFor(() -> !DialogUtil.dialogStack.isEmpty() && topDialog() instanceof LoginDialog);
        assertTrue(listener.signIn == null);
        assertEquals("", AccountStore.loadAccount(game).getToken());
    }

    @Test
    public void qqLoginPageCallbackSignsIn() {
        // The QQ item starts QQLoginActivity, which is then built here from that intent.
        view(openLoginDialog(), "vxinyou_qq_login_item").performClick();
        Intent intent = shadowOf(game).getNextStartedActivity();
        QQLoginActivity page = Robolectric.buildActivity(QQLoginActivity.class, intent).setup().get();
        ShadowWebView web = shadowOf((android.webkit.WebView) view(page, "vxinyou_webview"));
        // The page loads the auth-code URL with the QQ client id in its query.
        assertTrue(web.getLastLoadedUrl().startsWith(Constant.URL_QQ_AUTHCODE + "?"));
        assertTrue(web.getLastLoadedUrl().contains("client_id=" + Constant.QQ_APP_ID));

        // the page's part: it reports the token through the JS bridge
        ((QQLoginJsBridge) web.getJavascriptInterface("java"))
                .onQQLoginCallback("{\"success\":true,\"data\":{\"access_token\":\"qq-token-9\"}}");
        // The token from the callback JSON is passed on unchanged, and the page finishes.
        signedIn(Constant.CODE_QQ_LOGIN_SUCCESS);
        assertEquals("qq-token-9", listener.signIn.getAccessToken());
        assertTrue(page.isFinishing());

        // a stored QQ account signs in at once
        listener.signIn = null;
        // A stored QQ account signs in at once, without waiting.
        NGSdkManager.getInstance().signIn(game);
        assertEquals(Constant.QQ, listener.signIn.getPlatform());
    }

    @Test
    public void qqLoginFailureClosesThePage() {
        init();
        // Built without an intent; a failure result must finish the page, show a toast and deliver
        // no callback.
        QQLoginActivity page = Robolectric.buildActivity(QQLoginActivity.class).setup().get();
        ((QQLoginJsBridge) shadowOf((android.webkit.WebView) view(page, "vxinyou_webview")).getJavascriptInterface("java"))
                .onQQLoginCallback("{\"success\":false}");
        waitFor(page::isFinishing);
        assertEquals("QQ登录失败", lastToast());
        assertTrue(listener.signIn == null);
    }

    @Test
    public void findPasswordAndAgreementOpenConstantsPages() {
        LoginDialog login = openLoginDialog();
        view(login, "vxinyou_findpass_item").performClick();
        // Each link starts an activity; building it from that intent shows which URL it loads.
        Intent findPass = shadowOf(game).getNextStartedActivity();
        W_WebCenterActivity page = Robolectric.buildActivity(W_WebCenterActivity.class, findPass).setup().get();
        assertEquals(Constant.URL_HELP_FINDPASS, shadowOf((android.webkit.WebView) view(page, "vxinyou_webview")).getLastLoadedUrl());

        view(login, "vxinyou_register_btn").performClick();
        // The agreement link is on the register dialog, which opens on top of the login dialog.
        view(topDialog(), "vxinyou_protocol_iv").performClick();
        Intent protocol = shadowOf(game).getNextStartedActivity();
        W_ProtocolActivity agreement = Robolectric.buildActivity(W_ProtocolActivity.class, protocol).setup().get();
        assertEquals(Constant.URL_PROTOCOL, shadowOf((android.webkit.WebView) view(agreement, "vxinyou_webview")).getLastLoadedUrl());
        view(agreement, "vxinyou_back_iv").performClick();
        assertTrue(agreement.isFinishing());
    }

    @Test
    public void loginAndRegisterInputChecks() {
        LoginDialog login = openLoginDialog();
        // Each row: username, password and the expected toast; every row breaks one rule, and no
        // row should reach the server.
        String[][] loginCases = {
                {"", "secret123", "用户名不能为空"},
                {"player", "", "密码不能为空"},
                {"bad name!", "secret123", "用户名不合法\n用户名为4-50位字母或数字组合"},
        };
        for (String[] c : loginCases) {
            login(login, c[0], c[1]);
            assertEquals(c[2], lastToast());
        }
        view(login, "vxinyou_register_btn").performClick();
        Dialog register = topDialog();
        // Each row: username, password, repeated password and the expected toast.
        String[][] registerCases = {
                {"", "secret123", "secret123", "账号或密码不能为空"},
                {"ab", "secret123", "secret123", "账号不合法\n账号为4-50位字母或数字的组合"},
                {"player", "short", "short", "密码不合法\n密码至少8位且必须是字母和数字组合"},
                {"player", "secret123", "secret124", "两次输入的密码不一致"},
        };
        for (String[] c : registerCases) {
            type(register, "vxinyou_username_et", c[0]);
            type(register, "vxinyou_password_et", c[1]);
            type(register, "vxinyou_repassword_et", c[2]);
            view(register, "vxinyou_register_btn").performClick();
            assertEquals(c[3], lastToast());
        }
        // With every field valid, the unchecked agreement box is the only failure left.
        type(register, "vxinyou_repassword_et", "secret123");
        ((android.widget.CheckBox) view(register, "vxinyou_protocol_cb")).setChecked(false);
        view(register, "vxinyou_register_btn").performClick();
        assertEquals("请选中新游用户协议", lastToast());
        // None of the rejected inputs caused a register or login request.
        assertTrue(server.received("/user/api/reg").isEmpty());
        assertTrue(server.received("/user/api/login").isEmpty());
    }

    @Test
    public void realNameInputChecks() {
        server.requireRealName = true;
        server.addUser("player04", "secret123");
        login(openLoginDialog(), "player04", "secret123");
        waitFor(() -> topDialog() instanceof RealNameDialog);
        Dialog realName = topDialog();
        // Each row: name, id number and the expected toast; each breaks exactly one check.
        String[][] cases = {
                {"", "11010519491231002X", "姓名或身份证号不能为空"},
                {"Zhang", "11010519491231002X", "姓名格式不合法\n长度应为2至6个汉字"},
                {"张三", "11010519491331002X", "身份证不合法，请输入正确的身份证号码"},
        };
        for (String[] c : cases) {
            type(realName, "vxinyou_realname_et", c[0]);
            type(realName, "vxinyou_idcard_et", c[1]);
            view(realName, "vxinyou_confirm_btn").performClick();
            assertEquals(c[2], lastToast());
        }
        assertTrue(server.received("/user/api/bind_id_card").isEmpty());
    }

    @Test
    public void serverRefusalShowsItsMessageAndCode() {
        server.addUser("player05", "secret123");
        // Wrong password: the server refuses, and the SDK shows a dialog with the message, found
        // through ShadowDialog by its error text view.
        login(openLoginDialog(), "player05", "wrongpass1");
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(
                game.getResources().getIdentifier("vxinyou_error_msg_tv", "id", game.getPackageName())) != null);
        TextView msg = view(ShadowDialog.getLatestDialog(), "vxinyou_error_msg_tv");
        // The text is the server's message, then its code in parentheses, then a newline.
        assertEquals("username or password wrong(1004)\n", msg.getText().toString());
        assertTrue(listener.signIn == null);
        // The login dialog stays open for another try.
        assertNotNull(topDialog());
    }
}
