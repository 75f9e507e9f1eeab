/*
 * Drives the SDK's payment screen through each pay platform and checks what reaches the test
 * server and the result listener. Each test sets debug or canEditAmount first, since params()
 * copies them into the InitParams, then calls openPay. openPay signs in, asks NGSdkManager to pay
 * a fixed order (G-1001, 60 gems, 6) and builds PayActivity from the intent the game started. The
 * tests pick a platform row, wait on listener.pay or on requests the server recorded, and play the
 * payment apps' part by calling PayActivity's handler, WXPayEntryActivity.onResp or the UnionPay
 * plugin screen directly.
 */
package com.normerex.sdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.normerex.sdk.Constant;
import com.normerex.sdk.NGSdkManager;
import com.normerex.sdk.SdkTestSupport;
import com.normerex.sdk.domain.InitParams;
import com.normerex.sdk.domain.Order;
import com.normerex.sdk.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PayTest extends SdkTestSupport {

    /**
     * Set by openPay; the unionpay test checks that the server stored it as the order's
     * access_token.
     */
    private String token;
    private boolean debug = true;
    private boolean canEditAmount;

    @Override
    protected InitParams params() {
        InitParams params = super.params();
        params.setDebug(debug);
        params.setCanEditAmount(canEditAmount);
        return params;
    }

    private PayActivity openPay() {
        token = signIn("payer01");
        Order order = new Order();
        order.setOrderNo("G-1001");
        order.setOrderName("60 gems");
        order.setOrderMoney("6");
        order.setAccessToken(token);
        order.setUsername("payer01");
        NGSdkManager.getInstance().pay(game, order);
        // The screen may start after pay returns, so the test polls with peek, which leaves the
        // record in place, before getNext takes it.
        waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
        Intent intent = shadowOf(game).getNextStartedActivity();
        // setup runs the lifecycle from create through resume and makes the screen visible, as a
        // launched screen would be.
        return Robolectric.buildActivity(PayActivity.class, intent).setup().get();
    }

    private static void pick(PayActivity pay, String platform) {
        ListView list = view(pay, "vxinyou_pay_lv");
        // Positions follow the default platform order alipay, weixin, unionpay: alipay is 0,
        // weixin 1, any other name 2, so this holds only while the list shows all three in that
        // order.
        int position = platform.equals("alipay") ? 0 : platform.equals("weixin") ? 1 : 2;
        // The row view comes from the adapter with no view to reuse, and the position doubles as
        // the item id passed to the item click listener.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private Map<String, String> lastOrder() {
        return server.received("/pay/api/order").get(0);
    }

    @Test
    public void alipayRunsTheRealSdkAndMapsTheAppsResult() {
        PayActivity pay = openPay();
        pick(pay, "alipay");
        // without the Alipay app or its page here, the real PayTask answers unpaid
        waitFor(() -> listener.pay != null);
        // The screen's tradeNo is the one the server issued, since server.order finds an order
        // under it.
        String tradeNo = pay.tradeNo;
        assertEquals(Constant.CODE_PAY_FAILED, listener.pay.getStatusCode());
        assertEquals(tradeNo, listener.pay.getTradeNo());
        // With debug left true, the order reaches the server with 0.01, not the order's 6; the
        // unionpay test turns debug off and sees 6.
        assertEquals("0.01", lastOrder().get("order_money"));
        assertEquals("alipay", lastOrder().get("pay_platform"));
        assertTrue(server.order(tradeNo) != null);

        // the Alipay app's part: its result string
        String[][] results = {{"9000", "2000"}, {"8000", "2001"}, {"6001", "2002"}};
        for (String[] r : results) {
            // handleMessage is called directly, not through sendMessage, so the result is handled
            // at once on the test thread and listener.pay is updated before the asserts.
            Message msg = Message.obtain(pay.handler, 9001, "resultStatus={" + r[0] + "};memo={};result={}");
            pay.handler.handleMessage(msg);
            assertEquals(Integer.parseInt(r[1]), listener.pay.getStatusCode());
            assertEquals(tradeNo, listener.pay.getTradeNo());
        }
    }

    @Test
    public void weixinPaySendsTheServersPayReqAndReportsTheAppsAnswer() throws Exception {
        PackageInfo weixin = new PackageInfo();
        weixin.packageName = Constant.WX_PKG_NAME;
        weixin.applicationInfo = new ApplicationInfo();
        weixin.applicationInfo.packageName = Constant.WX_PKG_NAME;
        weixin.applicationInfo.metaData = new Bundle();
        // Registers a package under WX_PKG_NAME with the open SDK version metadata, so the real
        // WeChat open SDK sees an installed WeChat app.
        weixin.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", 0x28000000);
        shadowOf(game.getPackageManager()).installPackage(weixin);
        PayActivity pay = openPay();
        // records what reaches the real SDK's sendReq, then hands it on
        IWXAPI real = NGSdkManager.getInstance().getWXApi();
        List<BaseReq> sent = new ArrayList<>();
        // The private mWXApi field is swapped for a dynamic proxy after openPay and before pick,
        // so the request the pay flow sends passes through it.
        Field api = NGSdkManager.class.getDeclaredField("mWXApi");
        api.setAccessible(true);
        api.set(NGSdkManager.getInstance(), Proxy.newProxyInstance(IWXAPI.class.getClassLoader(),
                new Class<?>[] {IWXAPI.class}, (proxy, method, args) -> {
                    if (method.getName().equals("sendReq")) {
                        sent.add((BaseReq) args[0]);
                    }
                    // Every call, sendReq included, is forwarded to the real API, so the SDK's own
                    // WeChat handling still runs.
                    return method.invoke(real, args);
                }));
        pick(pay, "weixin");
        // sendReq comes only after the order round trip to the server, hence the wait.
        waitFor(() -> !sent.isEmpty());
        PayReq req = (PayReq) sent.get(0);
        // checkArgs is the open SDK's own check of the request's fields.
        assertTrue(req.checkArgs());
        assertEquals(server.wxAppId, req.appId);
        // The server builds prepayid as wx plus its trade number, so this also shows that
        // PayActivity.wxTradeNo holds that trade number.
        assertEquals("wx" + PayActivity.wxTradeNo, req.prepayId);
        assertEquals("Sign=WXPay", req.packageValue);
        assertEquals("weixin", lastOrder().get("pay_platform"));

        // the WeChat app's part: its answer reaches WXPayEntryActivity
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class).setup().get();
        PayResp resp = new PayResp();
        // The cancel comes first; the same listener then sees success after ERR_OK, so a failed
        // answer does not block a later one from being reported.
        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        entry.onResp(resp);
        assertEquals(Constant.CODE_PAY_FAILED, listener.pay.getStatusCode());
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        entry.onResp(resp);
        assertEquals(Constant.CODE_PAY_SUCCESS, listener.pay.getStatusCode());
        assertEquals(PayActivity.wxTradeNo, listener.pay.getTradeNo());
    }

    @Test
    public void weixinPayEntryWithoutTheWeixinApiCloses() {
        // No pay has run in this test, so the entry activity starts with no WeChat API set up and
        // must finish at once.
        assertTrue(Robolectric.buildActivity(WXPayEntryActivity.class).setup().get().isFinishing());
    }

    @Test
    public void unionpayPluginAnswersUnpaidUnlessSetPaid() {
        // Cleared before openPay so params() carries it; with it off the order keeps its amount of
        // 6, checked below.
        debug = false;
        PayActivity pay = openPay();
        // Each pair is the plugin's answer and the status code expected: no answer set gives 2002,
        // success gives 2000.
        String[][] answers = {{null, "2002"}, {"success", "2000"}};
        for (String[] answer : answers) {
            if (answer[0] != null) {
                // Only the second pass sets an answer, so the first pass runs before setAnswer is
                // called in this test.
                com.unionpay.uppay.PayActivity.setAnswer(answer[0]);
            }
            while (shadowOf(pay).getNextStartedActivityForResult() != null) {
                // drops the starts recorded before this pick
            }
            pick(pay, "unionpay");
            // The drain above leaves only this pick's start, so peek and getNext see the plugin
            // start for this pass.
            waitFor(() -> shadowOf(pay).peekNextStartedActivityForResult() != null);
            ShadowActivity.IntentForResult started = shadowOf(pay).getNextStartedActivityForResult();
            // Building the plugin screen from the recorded intent runs its setup, which sets the
            // result code and intent read next.
            Activity plugin = Robolectric.buildActivity(com.unionpay.uppay.PayActivity.class, started.intent).setup().get();
            // receiveResult hands that result back to the pay screen as the answer to the start it
            // made.
            shadowOf(pay).receiveResult(started.intent, shadowOf(plugin).getResultCode(), shadowOf(plugin).getResultIntent());
            assertEquals(Integer.parseInt(answer[1]), listener.pay.getStatusCode());
            String tradeNo = listener.pay.getTradeNo();
            // The plugin gets the tn the server put in pay_params, TN plus the trade number.
            assertEquals("TN" + tradeNo, started.intent.getStringExtra("tn"));
            Map<String, String> order = server.order(tradeNo);
            assertEquals("G-1001", order.get("order_no"));
            assertEquals("60 gems", order.get("order_name"));
            assertEquals("6", order.get("order_money"));
            assertEquals(token, order.get("access_token"));
            // The order stays unpaid even after a success answer: the status code comes only from
            // the plugin's answer.
            assertEquals("0", order.get("paid"));
        }
    }

    @Test
    public void amountEditing() {
        canEditAmount = true;
        PayActivity pay = openPay();
        // With canEditAmount on, the edit icon is visible; fixedAmountHidesTheEditIcon checks the
        // opposite.
        View edit = view(pay, "vxinyou_edit_iv");
        assertEquals(View.VISIBLE, edit.getVisibility());
        edit.performClick();
        // The dialog is read from pay.inputDialog after each click, so the cancel step below keeps
        // its own reference.
        AmountInputDialog dialog = pay.inputDialog;
        EditText input = dialog.getAmountInput();
        assertEquals("6", input.getText().toString());
        // Zero, a decimal, empty input and a leading zero are each refused with the same toast,
        // and the label keeps 6, so a refused value never reaches the screen.
        for (String bad : new String[] {"0", "1.5", "", "07"}) {
            input.setText(bad);
            dialog.confirmButton.performClick();
            assertEquals("金额不合法，请输入正确的金额", lastToast());
            assertEquals("6", ((TextView) view(pay, "vxinyou_money_tv")).getText().toString());
        }
        input.setText("30");
        dialog.confirmButton.performClick();
        // The dialog closes only on a valid amount; waiting for that keeps the label check from
        // racing the dismissal.
        waitFor(() -> !dialog.isShowing());
        assertEquals("30", ((TextView) view(pay, "vxinyou_money_tv")).getText().toString());
        assertEquals("30", pay.order.getOrderMoney());

        // the keyboard's done action confirms; cancel closes without a change
        edit.performClick();
        pay.inputDialog.getAmountInput().setText("45");
        // IME_ACTION_DONE stands for the keyboard's done key and must have the same effect as the
        // confirm button.
        pay.inputDialog.getAmountInput().onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("45", pay.order.getOrderMoney());
        edit.performClick();
        AmountInputDialog cancelled = pay.inputDialog;
        cancelled.getAmountInput().setText("99");
        ((View) view(cancelled, "vxinyou_cancel_btn")).performClick();
        waitFor(() -> !cancelled.isShowing());
        assertEquals("45", pay.order.getOrderMoney());
    }

    /**
     * Ids are resolved by name in the com.normerex.sdk package at runtime; an unknown name gives
     * 0, which matches no view.
     */
    private static <T extends View> T view(AmountInputDialog dialog, String name) {
        return dialog.findViewById(dialog.getContext().getResources().getIdentifier(name, "id", "com.normerex.sdk"));
    }

    @Test
    public void fixedAmountHidesTheEditIcon() {
        // canEditAmount keeps its default false here; the icon is INVISIBLE, not GONE, so it still
        // holds its place in the layout.
        assertEquals(View.INVISIBLE, view(openPay(), "vxinyou_edit_iv").getVisibility());
    }

    @Test
    public void backKeyAndBackIconCancelThePayment() {
        PayActivity pay = openPay();
        // The back key goes straight to onKeyDown, not through key dispatch.
        pay.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(Constant.CODE_PAY_FAILED, listener.pay.getStatusCode());
        // Cleared so the next assert can only pass on a new report from the second screen.
        listener.pay = null;
        // A second screen is built from the same intent, so the back icon is tested on a screen
        // that has not been cancelled.
        PayActivity again = Robolectric.buildActivity(PayActivity.class, pay.getIntent()).setup().get();
        view(again, "vxinyou_back_iv").performClick();
        assertEquals(Constant.CODE_PAY_FAILED, listener.pay.getStatusCode());
        assertTrue(again.isFinishing());
        // Neither path picked a platform, so no order request reached the server.
        assertTrue(server.received("/pay/api/order").isEmpty());
    }

    @Test
    public void payConfigOffersTheServersPlatforms() {
        // Set before openPay so the pay config the screen fetches lists only unionpay, which
        // leaves one row.
        server.payPlatforms = "unionpay";
        ListView list = view(openPay(), "vxinyou_pay_lv");
        assertEquals(1, list.getAdapter().getCount());
        assertFalse(server.received("/pay/api/sdk_config").isEmpty());
    }
}
