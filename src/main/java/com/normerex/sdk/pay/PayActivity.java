/*
 * Shows the order amount and the available payment channels, and runs a payment through the
 * channel the user picks. onItemClick sets payChannel, payType, payMethod and payClient,
 * PrepayTask posts them with the order, and handlePayResponse branches on payChannel to start
 * Alipay on a thread, send a WeChat request, or open the UnionPay screen. Alipay results return
 * through PayHandler and UnionPay results through onActivityResult, and both are passed to the SDK
 * init listener's onPayFinish. The amount dialog, handler and click listeners read and write this
 * activity's package-private fields directly.
 */
package com.normerex.sdk.pay;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.normerex.sdk.Constant;
import com.normerex.sdk.NGSdkManager;
import com.normerex.sdk.base.BaseActivity;
import com.normerex.sdk.base.SdkConfig;
import com.normerex.sdk.domain.Order;
import com.normerex.sdk.domain.PayItem;
import com.normerex.sdk.domain.PayResult;
import com.normerex.sdk.utils.DialogUtil;
import com.normerex.sdk.utils.me.AppInfoUtil;
import com.normerex.sdk.utils.me.ResourceUtil;
import com.normerex.sdk.utils.me.ToastUtil;
import com.normerex.sdk.wxapi.WxPayParams;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.unionpay.UPPayAssistEx;

import java.util.ArrayList;

import org.json.JSONObject;

public class PayActivity extends BaseActivity
        implements AdapterView.OnItemClickListener {

    /**
     * Set to this in onCreate and used wherever a Context is needed, including by the click
     * listeners.
     */
    Context context;
    /**
     * Read by substring: a value containing "alipay", "weixin" or "unionpay" enables that channel,
     * and a null or empty value enables all three.
     */
    private String payPlatforms;

    Order order;// 订单数据
    private ArrayList<PayItem> payItems;// 支付渠道列表的数据

    String payType;
    String payMethod;
    String payClient;
    /**
     * Channel code of the current selection (9001 Alipay, 9002 WeChat, 9003 UnionPay) that
     * handlePayResponse switches on; it is 0 until a channel is chosen.
     */
    private int payChannel;

    TextView moneyView;// 订单金额
    AmountInputDialog inputDialog;//修改金额对话框
    InputMethodManager inputMethodManager;// 软键盘管理类

    private ListView payList;
    private ImageView backButton;
    private ImageView editButton;

    String tradeNo;// 支付宝支付订单号
    /**
     * Static and public, so the value outlives this activity instance and is reachable from
     * outside it.
     */
    public static String wxTradeNo;// 微信支付订单号

    /**
     * Saved from the prepay response so onActivityResult can attach it to the reported result.
     */
    private String unionpayTradeNo;// 银联交易流水号
    /**
     * Built on the thread that creates the activity, the main thread, so messages from
     * AlipayThread and the listeners are handled there.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new PayHandler(this);

    // 取消游戏支付
    private static void cancelPayment() {
        PayResult payResult = new PayResult();
        payResult.setStatusCode(Constant.CODE_PAY_FAILED);
        payResult.setStatusMsg("");
        NGSdkManager.getInstance().getInitListener().onPayFinish(payResult);
    }

    /**
     * onCreate reads the same two extra keys back, taking the order with getSerializableExtra.
     */
    public static void start(Context context, String payPlatforms, Order order) {
        Intent intent = new Intent(context, PayActivity.class);
        intent.putExtra("pay_platforms", payPlatforms);
        intent.putExtra("order", order);
        context.startActivity(intent);
    }

    // 处理预支付请求的返回数据
    public final void handlePayResponse(String result) {
        // Called on the main thread with PrepayTask's response. With success false the server
        // message and code are shown together, e.g. message "x" and code 5 give "x(5)"; any
        // exception, such as a null or non-JSON result or a missing pay_params object on the
        // UnionPay path, shows the JSON error prompt instead.
        try {
            JSONObject jsonObject = new JSONObject(result);
            boolean success = jsonObject.optBoolean("success");
            int error_code = jsonObject.optInt("error_code");
            String message = jsonObject.optString("message");
            if (success) {// 成功
                switch (payChannel) {
                    case 9001:// 支付宝
                        tradeNo = jsonObject.optString("trade_no");
                        String payParamsStr = jsonObject
                                .optString("pay_params_str");
                        // PayTask.pay blocks until the payment ends, so it runs on its own thread;
                        // the trade number saved above is attached when PayHandler reports the
                        // result.
                        new AlipayThread(this, payParamsStr).start();
                        break;
                    case 9002:// 微信支付
                        String payParams = jsonObject.optString("pay_params");
                        wxTradeNo = jsonObject.optString("trade_no");
                        WxPayParams wxPayParams = new WxPayParams(payParams);
                        // The request's fields are copied from the parsed pay_params, with appId
                        // taken from SdkConfig, and sent through the API instance held by
                        // NGSdkManager.
                        PayReq req = new PayReq();
                        req.appId = SdkConfig.wxAppId;
                        req.partnerId = wxPayParams.getPartnerId();
                        req.prepayId = wxPayParams.getPrepayId();
                        req.nonceStr = wxPayParams.getNonceStr();
                        req.timeStamp = wxPayParams.getTimeStamp();
                        req.packageValue = wxPayParams.getPackageValue();
                        req.sign = wxPayParams.getSign();
                        NGSdkManager.getInstance().getWXApi().sendReq(req);
                        break;
                    case 9003:// 银联
                        JSONObject payParamsJO = jsonObject
                                .optJSONObject("pay_params");
                        unionpayTradeNo = jsonObject.optString("trade_no");
                        // Opens the UnionPay payment screen with the server's tn; its outcome
                        // arrives later in onActivityResult as a pay_result extra.
                        UPPayAssistEx.startPayByJAR(this,
                                com.unionpay.uppay.PayActivity.class, null, null,
                                payParamsJO.optString("tn"), "00");
                        break;
                    default:
                        break;
                }
            } else {// 数据服务器发送来错误码
                DialogUtil.showPromptDialog(context, message + "(" + error_code
                        + ")");
            }
        } catch (Exception e) {
            e.printStackTrace();
            DialogUtil.showPromptDialog(context, "json异常(PA)");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // The request and result codes are not checked, so any returned intent is read as a
        // UnionPay result.
        if (data != null) {
            int payStatusCode = 0;// 支付状态码
            String payStatusMsg = null;// 支付状态文字描述
            boolean hasStatus = false;//是否有支付状态
            String str = data.getExtras().getString("pay_result");
            // Matching ignores case: "success" maps to success, "fail" and "cancel" both to
            // failure, and any other value leaves hasStatus false so nothing is reported and the
            // screen stays open.
            if (str.equalsIgnoreCase("success")) {
                payStatusCode = Constant.CODE_PAY_SUCCESS;
                payStatusMsg = "";
                hasStatus = true;
            } else if (str.equalsIgnoreCase("fail")) {
                payStatusCode = Constant.CODE_PAY_FAILED;
                payStatusMsg = "";
                hasStatus = true;
            } else if (str.equalsIgnoreCase("cancel")) {
                payStatusCode = Constant.CODE_PAY_FAILED;
                payStatusMsg = "";
                hasStatus = true;
            }
            if (hasStatus) {
                PayResult payResult = new PayResult();
                payResult.setStatusCode(payStatusCode);
                payResult.setStatusMsg(payStatusMsg);
                payResult.setTradeNo(unionpayTradeNo);
                NGSdkManager.getInstance().getInitListener().onPayFinish(payResult);
                finish();
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Both icons share this listener, so the clicked view is told apart by id.
        if (view.getId() == backButton.getId()) {
            cancelPayment();
            finish();
        } else if (view.getId() == editButton.getId()) {// 修改金额按钮
            // create shows the dialog first, so its input and buttons exist before listeners and
            // text are set. The cursor goes after the current amount, e.g. "30" puts it at index
            // 2, and message 10 then raises the keyboard.
            inputDialog = AmountInputDialog.create(context);
            inputDialog.setConfirmListener(new ConfirmClickListener(this));
            inputDialog.setCancelListener(new CancelClickListener(this));
            inputDialog.getAmountInput().setText(order.getOrderMoney());
            inputDialog.getAmountInput().setSelection(
                    order.getOrderMoney().length());
            handler.sendEmptyMessage(10);
        }
    }

    // 活动生命周期开始
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 初始化成员变量
        context = this;
        payPlatforms = getIntent().getStringExtra("pay_platforms");
        order = (Order) getIntent().getSerializableExtra("order");
        // 设置布局文件
        setContentView(ResourceUtil.getLayoutId(context, "vxinyou_activity_pay"));
        // 初始化布局控件
        backButton = (ImageView) findViewByName("vxinyou_back_iv");
        moneyView = (TextView) findViewByName("vxinyou_money_tv");
        editButton = (ImageView) findViewByName("vxinyou_edit_iv");
        payList = (ListView) findViewByName("vxinyou_pay_lv");
        // 加载布局数据
        moneyView.setText(order.getOrderMoney());
        // INVISIBLE rather than GONE keeps the icon's space in the layout when editing is off.
        editButton.setVisibility(SdkConfig.moneyEditable ? View.VISIBLE : View.INVISIBLE);
        // 绑定监听器
        editButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        // 初始化成员变量
        payItems = new ArrayList<PayItem>();
        // Channels are always added in the order Alipay, WeChat, UnionPay, so a payPlatforms of
        // "weixin,alipay" still lists Alipay first.
        if (TextUtils.isEmpty(payPlatforms)) {
            payItems.add(new PayItem(9001, ResourceUtil.getDrawableId(context,
                    "vxinyou_icon_alipay"), ""));
            payItems.add(new PayItem(9002, ResourceUtil.getDrawableId(context,
                    "vxinyou_icon_weixin"), ""));
            payItems.add(new PayItem(9003, ResourceUtil.getDrawableId(context,
                    "vxinyou_icon_unionpay"), ""));
        } else {
            if (payPlatforms.contains("alipay")) {
                payItems.add(new PayItem(9001, ResourceUtil.getDrawableId(
                        context, "vxinyou_icon_alipay"), ""));
            }
            if (payPlatforms.contains("weixin")) {
                payItems.add(new PayItem(9002, ResourceUtil.getDrawableId(
                        context, "vxinyou_icon_weixin"), ""));
            }
            if (payPlatforms.contains("unionpay")) {
                payItems.add(new PayItem(9003, ResourceUtil.getDrawableId(
                        context, "vxinyou_icon_unionpay"), ""));
            }
        }
        // 设置支付渠道列表
        payList.setAdapter(new PayItemAdapter(context, payItems));
        payList.setOnItemClickListener(this);
        // Kept for PayHandler, which uses it to show and hide the keyboard for the amount field.
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    // 监听用户选择的支付渠道
    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
        // Disabling the list right away keeps a second tap from starting another prepay request.
        payList.setEnabled(false);
        // In debug mode the order amount is replaced with "0.01" before the channel is set up, so
        // the request carries that amount.
        if (SdkConfig.debug) {// 如果是debug模式，则把订单金额变为0.01
            order.setOrderMoney("0.01");
        }
        PayItem item = payItems.get(position);
        switch (item.getTag()) {
            case 9001://支付宝支付
                payChannel = 9001;
                payType = "alipay";
                payMethod = "directPay";
                payClient = "app";
                break;
            case 9002://微信支付
                // WeChat needs an API instance, the app installed and a high enough supported API
                // level; each failed check shows a toast and returns before any request is made.
                IWXAPI wxApi = NGSdkManager.getInstance().getWXApi();
                if (wxApi == null) {
                    ToastUtil.def("", context);
                    return;
                }
                if (!AppInfoUtil.isAppInstalled(context, Constant.WX_PKG_NAME)) {
                    ToastUtil.def("未安装微信，无法使用微信支付", context);
                    return;
                }
                boolean isPaySupported = wxApi.getWXAppSupportAPI() >= Build.PAY_SUPPORTED_SDK_INT;
                if (!isPaySupported) {
                    ToastUtil.def("当前版本不支持微信支付", context);
                    return;
                }
                payChannel = 9002;
                payType = "weixin";
                payMethod = "";
                payClient = "app";
                break;
            case 9003:// 银联支付
                payChannel = 9003;
                payType = "unionpay";
                payMethod = "unionpay";
                payClient = "app";
                break;
            default:
                break;
        }
        // 发起预支付
        new PrepayTask(this, context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    // 捕捉退出支付事件
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key reports a cancelled payment before the event goes on to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK)
            cancelPayment();
        return super.onKeyDown(keyCode, event);
    }
}
