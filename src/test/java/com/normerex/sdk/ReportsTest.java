/*
 * Tests the reports sent to the ad path /game/index/index/ and to the helper log path, using
 * SdkTestSupport's game and StubServer. adReports returns every request to the ad path in arrival
 * order, and tests read it by index; entry 0 is the activation sent by init. Because services send
 * the reports, tests call runStartedServices after each action and before checking.
 */
package com.normerex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import com.normerex.sdk.account.AccountStore;
import com.normerex.sdk.domain.VerifyRequest;
import com.normerex.sdk.floating.FV_Service;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

public class ReportsTest extends SdkTestSupport {

    private List<Map<String, String>> adReports() {
        return server.received("/game/index/index/");
    }

    @Test
    public void loginLevelAndRegisterReportsReachTheAdServerSigned() {
        init();
        runStartedServices();
        NGSdkManager.getInstance().uploadLoginLog(game, "player01", "s3", "r9", "vxinyou");
        NGSdkManager.getInstance().uploadRoleLevelLog(game, "player01", "s3", "12", "r9", "vxinyou");
        runStartedServices();
        // Index 1 is the login report, since activation took index 0.
        Map<String, String> login = adReports().get(1);
        assertEquals("login", login.get("do"));
        assertEquals("r9", login.get("role_id"));
        assertEquals("s3", login.get("server_id"));
        assertEquals("ad77", login.get("adid"));
        Map<String, String> level = adReports().get(2);
        assertEquals("update_level", level.get("do"));
        assertEquals("12", level.get("level"));
        // The level report carries no adid, unlike the login report.
        assertFalse(level.containsKey("adid"));

        // a register through the dialog reports "reg"
        NGSdkManager.getInstance().signIn(game);
        // The sign-in dialog opens asynchronously, so the test waits for it on
        // DialogUtil.dialogStack before clicking register.
        waitFor(() -> !com.normerex.sdk.utils.DialogUtil.dialogStack.isEmpty());
        view(topDialog(), "vxinyou_register_btn").performClick();
        Dialog register = topDialog();
        type(register, "vxinyou_username_et", "player07");
        type(register, "vxinyou_password_et", "secret123");
        type(register, "vxinyou_repassword_et", "secret123");
        view(register, "vxinyou_register_btn").performClick();
        // A successful registration also signs in, which sets listener.signIn.
        waitFor(() -> listener.signIn != null);
        runStartedServices();
        Map<String, String> reg = adReports().get(3);
        assertEquals("reg", reg.get("do"));
        assertEquals("player07", reg.get("user_name"));
        assertEquals("vxinyou", reg.get("platform"));
    }

    @Test
    public void aFailingAdServerIsTriedThreeTimesInAll() {
        init();
        runStartedServices();
        server.adFails = true;
        NGSdkManager.getInstance().uploadLoginLog(game, "player01", "s3", "r9", "qq");
        runStartedServices();
        // One activation plus three attempts of the failing login report.
        assertEquals(1 + 3, adReports().size());
    }

    @Test
    public void activationIsRetriedUntilItSucceeds() {
        server.adFails = true;
        init();
        runStartedServices();
        server.adFails = false;
        init();
        runStartedServices();
        init();
        runStartedServices();
        // The failing first activation is attempted three times, the second init sends it once
        // successfully, and the third init sends nothing, which gives 3 + 1.
        assertEquals(3 + 1, adReports().size());
    }

    @Test
    public void anUncaughtExceptionIsReportedAndStopsTheWidget() throws Exception {
        init();
        // Auto-login is switched on so the test can see the crash handler switch it off.
        AccountStore.enableAutoLogin(game);
        runStartedServices();
        // The exception escapes this thread uncaught; the SDK must catch it and post a log to
        // /user/helper/sdk_log.
        Thread crashing = new Thread(() -> {
            throw new IllegalStateException("boom in game thread");
        });
        crashing.start();
        crashing.join();
        waitFor(() -> !server.received("/user/helper/sdk_log").isEmpty());
        String data = server.received("/user/helper/sdk_log").get(0).get("data");
        // The log text starts with a [time] field and carries the exception's toString after
        // [exception].
        assertTrue(data.startsWith("[time]"));
        assertTrue(data.contains("[exception]java.lang.IllegalStateException: boom in game thread"));
        assertFalse(AccountStore.isAutoLogin(game));
        // The handler also stops FV_Service.
        assertEquals(FV_Service.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void fakeSignVerifyReturnsTheServersAnswerForASignedInToken() throws Exception {
        String token = signIn("player08");
        VerifyRequest request = new VerifyRequest();
        request.setAccessToken(token);
        request.setOpenId("");
        request.setPlatform("vxinyou");
        request.setAppServerSecret(server.serverSecret);
        // With the correct server secret, fakeSignVerify returns the server's JSON with success
        // set and the signed-in user's name.
        JSONObject answer = new JSONObject(NGSdkManager.getInstance().fakeSignVerify(request));
        assertTrue(answer.getBoolean("success"));
        assertEquals("player08", answer.getJSONObject("data").getString("username"));

        request.setAppServerSecret("wrong");
        // A wrong secret must produce error_code 1001 in the answer.
        assertEquals(1001, new JSONObject(NGSdkManager.getInstance().fakeSignVerify(request)).getInt("error_code"));
    }
}
