/*
 * Shows a payment page for an order and drives payment through Alipay, WeChat or a welfare
 * provider. onCreate reads the order id, the amount, a timeout and a business type string from the
 * launch parameters, then picks which pay options are visible. For every business type other than
 * "1" it asks the server for a pay string right away through payOrder or repayOrder. The server
 * reply fills payString and the trade numbers, which onPayClick later hands to the Alipay SDK on a
 * worker thread or to the WeChat SDK. Alipay results come back through resultHandler, and both its
 * success path and onPaySucceed route by business type to close the page or open an order list,
 * while a countdown closes the page when the timeout runs out.
 */
package dranodor.ui.activity.nurse;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.library.baseui.util.common.NumberUtil;
import com.library.baseui.util.common.SpanUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

import modulebase.ui.activity.App;
import modulebase.ui.activity.BasePayActivity;
import modulebase.utils.other.ActivityNavigator;
import modulebase.utils.other.LogUtil;
import modulebase.utils.other.ToastUtil;

import dranodor.R;
import dranodor.net.manager.nurse.OrderPayRequest;
import dranodor.net.manager.nurse.OrderRepayRequest;
import dranodor.net.req.nurse.OrderRepayReq;
import dranodor.net.req.nurse.OrderReq;
import dranodor.net.res.nurse.OrderPayAliRes;
import dranodor.ui.activity.physical_examination.PhysicalOrderListActivity;
import dranodor.ui.event.EvaluationChangedEvent;
import dranodor.ui.event.OrderChangedEvent;
import dranodor.ui.event.PayCodeEvent;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付页面
 */
public class NursePayActivity extends BasePayActivity {
    private String orderId;
    private double amount;
    private String businessType;
    /**
     * Seconds left to pay. It is read from arg2 in onCreate and, for business type "334", replaced
     * by the server's invalid-seconds value; 0 means no countdown is started.
     */
    private int timeoutSeconds = 30;
    private CountDownTimer countDownTimer;
    /**
     * Holds the latest formatted remaining time, rewritten on each countdown tick.
     */
    private String remainingTime;
    private String code;
    private String aliPayProvider = "ALIPAY";
    private String wechatPayProvider = "WECHATPAY";
    private String welfarePayProvider = "WELFAREPAY";
    private OrderPayRequest payRequest;
    /**
     * Pay string from the last successful pay or repay request. onPayClick refuses to pay while it
     * is empty, and every request failure resets it to null.
     */
    private String payString;
    /**
     * Trade numbers from the server reply. tradeNo is also overwritten from the Alipay result text
     * when that result carries a trade response.
     */
    private String tradeNo = "";
    private String outTradeNo = "";
    private String selectedProvider = aliPayProvider;
    private String extraInfo;
    private String orderInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBarTvText(1, "付款");
        businessType = getStringParam("arg3");
        code = getStringParam("arg4");
        extraInfo = getStringParam("arg5");
        orderInfo = getStringParam("arg6");
        orderId = getStringParam("arg1");
        String amountNum = getStringParam("arg0");

        String timeoutSeconds1 = getStringParam("arg2");

        // A missing or unparsable arg2 gives 0, so no countdown runs.
        timeoutSeconds = NumberUtil.parseInt(timeoutSeconds1, 0);

        // The raw string goes to setPayAmount, while the parsed value is divided by 100: "1500"
        // becomes 15.0, and a missing value gives 0.
        amount = NumberUtil.parseDouble(amountNum, 0D)/ 100;
        setPayAmount(amountNum);
        if(timeoutSeconds!= 0){
            startCountDown(timeoutSeconds);
        }

        // Type "1" shows the pay choices without any request; a pay string is fetched only once a
        // provider is selected.
        if(TextUtils.equals("1",businessType)){
            setOrderInfo(orderInfo);
            // With a zero amount only the welfare option stays visible; otherwise Alipay and
            // WeChat are shown instead.
            if(amount==0D){
                welfarePayView.setVisibility(View.VISIBLE);
                aliPayView.setVisibility(View.GONE);
                wechatPayView.setVisibility(View.GONE);
            }else{
                welfarePayView.setVisibility(View.GONE);
                aliPayView.setVisibility(View.VISIBLE);
                wechatPayView.setVisibility(View.VISIBLE);
            }

            initPayView();
        }else if(TextUtils.equals("333",businessType)){
            welfarePayView.setVisibility(View.VISIBLE);
            repayOrder(aliPayProvider);//支付宝支付
        }else if(TextUtils.equals("345",businessType)){
            welfarePayView.setVisibility(View.GONE);
            payOrder(aliPayProvider);//支付宝支付
            aliPayView.setVisibility(View.GONE);
        }else {
            welfarePayView.setVisibility(View.GONE);
            payOrder(aliPayProvider);//支付宝支付
        }

        // Whichever branch ran, the Alipay option ends hidden; if the field is still null it is
        // looked up by id first.
        if(aliPayView!=null){
            aliPayView.setVisibility(View.GONE);
        }else {
            aliPayView = findViewById(R.id.pay_zfb_rl);
            if(aliPayView!=null){
                aliPayView.setVisibility(View.GONE);
            }
        }
        setViewClick(R.id.pay_wx_rl);

    }
    /**
     * A fresh repay request is built on every call. On success, a welfare payment closes the page;
     * otherwise the returned pay string and trade numbers replace earlier ones. Failure shows the
     * message and drops the previous pay string.
     */
    private void repayOrder(final String payProvider) {
        OrderRepayRequest repayRequest = new OrderRepayRequest(this);
        OrderRepayReq req = repayRequest.getReq();
        req.setLoginUserId(application.getUser().id);
        req.setOrderId(orderId);
        req.setPayProvider(payProvider);
        Log.e("req repay ",req.toString());
        Log.e("req repay se",req.service);
        repayRequest.setCallback(new OrderRepayRequest.OrderRepayCallback() {
            @Override
            public void onSuccess(Object data) {
                dismissLoading();
                OrderPayAliRes payEntity = (OrderPayAliRes) data;
                if (payEntity.getCode() == 0) {
                    if (isWelfarePay) {
                        EventBus.getDefault().post(new EvaluationChangedEvent());
                        finish();
                    } else {
                        OrderPayAliRes.OrderDetails d = payEntity.getObj();
                        payString = d.getPay_str();
                        tradeNo = d.getTrade_no();
                        outTradeNo = d.getOut_trade_no();
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                dismissLoading();
                payString = null;
                ToastUtil.showToast(msg);
            }
        });
        repayRequest.doRequest();
    }

    @Override
    protected void onAliPaySelected() {
        // Choosing a provider fetches a new pay string with that provider set in the request; the
        // loading shown afterwards is dismissed by either request callback.
        if (TextUtils.equals("333", businessType)) {
            repayOrder(aliPayProvider);//支付宝支付
        } else {
            payOrder(aliPayProvider);//支付宝支付
        }

        showLoading();
        selectedProvider = aliPayProvider;
    }

    @Override
    protected void onWechatPaySelected() {
        if (TextUtils.equals("333", businessType)) {
            repayOrder(wechatPayProvider);
        } else {
            payOrder(wechatPayProvider);
        }

        showLoading();
        selectedProvider = wechatPayProvider;
    }

    /**
     * 支付回调接口
     */
    @SuppressLint("HandlerLeak")
    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs on the main thread because the handler was created together with the activity.
            // Only what 111 is handled, which the Alipay pay thread in onPayClick sends with the
            // raw result string.
            switch (msg.what) {
                case 111:
                    String string = (String) msg.obj;

                    // A result with status 6001 (the user cancelled) returns silently, with no toast.
                    if(!TextUtils.isEmpty(string)&&string.contains("resultStatus={6001}")){
                        return;
                    }

                    int startIndex = string.indexOf("resultStatus");
                    int tradeEndIndex = string.indexOf("alipay_trade_app_pay_response");
                    int endIndex = string.indexOf("}", tradeEndIndex);
                    // "resultStatus" is 12 characters and the status follows "={", so 2+12 skips
                    // both: in "resultStatus={9000};..." the four characters after the brace,
                    // "9000", are taken.
                    String status = string.substring(startIndex+2+12, startIndex+6+12);
                    // A failed, network-error or pending result may carry no trade response.
                    if (tradeEndIndex >= 0 && string.indexOf("seller_id", tradeEndIndex) >= 0) {
                        // "alipay_trade_app_pay_response" is 29 characters. The slice starts two
                        // characters past the key and runs through the first closing brace after
                        // it, giving the response object as text.
                        String successful = string.substring(tradeEndIndex+2+29, endIndex+1);

                        Gson gson = new Gson();
                        // The parsed object is used only for the log line below.
                        EvaluationChangedEvent intOrderIdEvent = gson.fromJson(successful, EvaluationChangedEvent.class);
                        int tradeNOIndex  = successful.indexOf("trade_no");
                        int sellerIdIndex  = successful.indexOf("seller_id");
                        // tradeNo becomes the 28 characters that end three characters before
                        // "seller_id" in the sliced response.
                        tradeNo = successful.substring(sellerIdIndex-31, sellerIdIndex-3);


                        LogUtil.log("substring ",tradeNo);
                        LogUtil.log("sss ", successful);
                        LogUtil.log("resultStatus ",status);
                        LogUtil.log("paySuccessful ", intOrderIdEvent.toString());
                    }

                    // Status "9000" takes the success path, "8000" only tells the user the result
                    // is being confirmed, and any other status reports failure.
                    if (TextUtils.equals("9000", status)) {

                        // The routing below matches onPaySucceed, with a success toast shown
                        // first.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(NursePayActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                                if (TextUtils.equals("334", businessType)) {

                                  finish();

                                    EventBus.getDefault().post(new OrderChangedEvent());
                                } else if (TextUtils.equals("666", businessType)) {

                                    goToPhysicalOrderList();
                                } else if (TextUtils.equals("335", businessType)) {
                                    closeAfterDelay();
                                } else if (TextUtils.equals("345", businessType)) {
                                    closeAfterDelay();
                                } else {
                                    goToOrderList();
                                }
                            }
                        });

                    } else if (TextUtils.equals("8000", status)) {
                        Toast.makeText(NursePayActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

                    } else {
                        Toast.makeText(NursePayActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }

                    break;
            }
        }
    };

    private void payOrder(final String payProvider) {
        application = App.getInstance();
        final String id = application.getUser().id;
        // The request object is created once and reused, so fields set by an earlier call stay on
        // it unless overwritten below; each call replaces the callback.
        if (payRequest == null) {
            payRequest = new OrderPayRequest(this);
        }

        OrderReq req = payRequest.getReq();
        req.setOrderId(orderId);
        req.setOrderNumber(orderId);
        req.setLoginUserId(id);
        req.setPayProvider(payProvider);
        req.channel = ("1");

        // The service name is set only for types "334", "666", "335" and "345"; for other types
        // req.service keeps whatever value it already had.
        if (TextUtils.equals("334", businessType)) {
            req.service = ("smarthos.window.order.pay");
            req.setCode(code);
        } else if (TextUtils.equals("666", businessType)) {
            req.service = ("smarthos.examination.order.pay");
            req.setId(orderId);
        } else if (TextUtils.equals("335", businessType)) {
            req.service = ("smarthos.home.reward.order.pay");
            req.rewardOrderId = orderId;
        }else if (TextUtils.equals("345", businessType)) {
            req.service = ("smarthos.home.reward.order.pay");
            req.rewardOrderId = orderId;
        }

        Log.e("re service ",req.service);
        Log.e("re req ",req.toString());

        payRequest.setCallback(new OrderPayRequest.OrderPayCallback() {
            @Override
            public void onSuccess(Object data) {
                dismissLoading();

                OrderPayAliRes payEntity = (OrderPayAliRes) data;
                int result_code = payEntity.getCode();
                if (result_code == 0) {
                    // For type "1" with welfare pay chosen, a successful reply leads straight to
                    // the order list instead of storing pay data.
                    if (TextUtils.equals("1", businessType)) {
                        if (isWelfarePay) {
                            goToOrderList();
                        } else {
                            OrderPayAliRes.OrderDetails d = payEntity.getObj();
                            payString = d.getPay_str();
                            tradeNo = d.getTrade_no();
                            outTradeNo = d.getOut_trade_no();
                        }
                    } else {
                        OrderPayAliRes.OrderDetails d = payEntity.getObj();
                        payString = d.getPay_str();
                        tradeNo = d.getTrade_no();
                        outTradeNo = d.getOut_trade_no();

                        // Type "334" restarts the countdown from the server's invalid-seconds
                        // value, for example 900 shows 15分00秒; a 0 leaves any running countdown
                        // going.
                        if(TextUtils.equals("334", businessType)){
                            timeoutSeconds = d.getInvalidSeconds();
                            if(timeoutSeconds != 0){
                                startCountDown(timeoutSeconds);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                dismissLoading();
                payString = null;
                ToastUtil.showToast(msg);
            }
        });
        payRequest.doRequest();
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer stops a pending onFinish from calling finish on a destroyed page.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 开始倒计时
     *
     * @param time 倒计时时间（秒）
     */
    public void startCountDown(int time) {
        // 重新计时前停止上一个倒计时
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // The time argument is in seconds, so 30 gives 30000 ms, ticking every 1000 ms. Each tick
        // rebuilds the grey, pink and grey hint text.
        countDownTimer = new CountDownTimer(time * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                remainingTime = formatMillis(millisUntilFinished);

                Spanned span = SpanUtil.buildColorText(new String[]{"#666666", "#f4888c", "#666666"}, new String[]{"请在", formatMillis(millisUntilFinished), "内完成支付,超时订单自动取消"});

                setCountDownHint(true, span);
            }

            @Override
            public void onFinish() {
                // When the time runs out the page simply closes.
                finish();
            }
        };
        countDownTimer.start();
    }

    /**
     * 格式化毫秒时间
     *
     * @param millis 毫秒
     * @return 格式化后的时间，形如：mm分ss秒
     */
    public static String formatMillis(long millis) {
        SimpleDateFormat formatter = new SimpleDateFormat("mm分ss秒");
        // GMT makes the millisecond count format as a plain duration rather than a local clock
        // time. The pattern holds no hours, so 125,000 ms prints 02分05秒 and 3,661,000 ms prints
        // 01分01秒.
        formatter.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        return formatter.format(millis);
    }

    @Override
    protected void onPayClick(boolean isAliPay) {
        // Welfare payments for types "1" and "333" go through the server request with the welfare
        // provider and need no pay string.
        if(TextUtils.equals("1",businessType)&&isWelfarePay){
            payOrder(welfarePayProvider);
        }else if(TextUtils.equals("333",businessType)&&isWelfarePay){
            repayOrder(welfarePayProvider);
        }else {
            if (TextUtils.isEmpty(payString)) {
                ToastUtil.showToast("mPayStrAli为空");
                return;
            }

            // PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread and posts
            // its result to resultHandler as what 111.
            if (isAliPay && !TextUtils.isEmpty(payString)) {
                final Runnable payRunnable = new Runnable() {

                    @Override
                    public void run() {
                        PayTask alipay = new PayTask(NursePayActivity.this);
                        String result = alipay.pay(payString, true);
                        Message msg = new Message();
                        msg.what = 111;
                        msg.obj = result;
                        resultHandler.sendMessage(msg);
                    }
                };
                Thread payThread = new Thread(payRunnable);
                payThread.start();
            } else if (!isAliPay) {
                launchWechatPay();
            }
        }
    }

    private void launchWechatPay() {
        PayReq req = new PayReq();

        try {
            // payString must be a JSON object with timestamp, sign, prepayid and nonceStr. A
            // missing key or invalid text throws JSONException and shows a toast instead of
            // launching WeChat.
            JSONObject json = new JSONObject(payString);

            req.timeStamp = (json.getString("timestamp"));
            req.sign = (json.getString("sign"));
            req.prepayId = (json.getString("prepayid"));
            req.nonceStr = (json.getString("nonceStr"));
            IWXAPI iwxapi = WXAPIFactory.createWXAPI(this,null);

            // Types "334" and "345" use a different partner id from all other types; the app id is
            // the same in both branches.
            if(TextUtils.equals("334", businessType) || TextUtils.equals("345", businessType)){
                req.appId = "YOUR_WECHAT_APP_ID";
                req.partnerId = "YOUR_WECHAT_PARTNER_ID_2";
                iwxapi.registerApp("YOUR_WECHAT_APP_ID") ;
            }else{
                req.appId = "YOUR_WECHAT_APP_ID";
                req.partnerId = "YOUR_WECHAT_PARTNER_ID_1";
                iwxapi.registerApp("YOUR_WECHAT_APP_ID") ;
            }

            // The fixed package value "Sign=WXPay" is the value the WeChat SDK expects for app
            // payments.
            req.packageValue = "Sign=WXPay";
            iwxapi.sendReq(req);

        } catch (JSONException e) {
            e.printStackTrace();
            ToastUtil.showToast("获取支付数据失败");
        }
    }

    @Override
    protected void onPaySucceed() {
        // Routes a completed payment by business type. "334" closes the page and notifies order
        // listeners, "666" opens the physical-exam order list, "335" and "345" close after one
        // second, and anything else opens the nurse order list.
        if (TextUtils.equals("334", businessType)  ) {
            finish();
            EventBus.getDefault().post(new OrderChangedEvent());
        } else if (TextUtils.equals("666", businessType)) {
            goToPhysicalOrderList();
        } else if (TextUtils.equals("335", businessType)) {
            closeAfterDelay();
        } else if (TextUtils.equals("345", businessType)) {
            closeAfterDelay();
        } else {
            goToOrderList();
        }
    }

    /**
     * Posts OrderChangedEvent at once and closes the page one second later.
     */
    private void closeAfterDelay() {
        EventBus.getDefault().post(new OrderChangedEvent());
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissLoading();
                NursePayActivity.this.finish();
            }
        }, 1000);
    }

    /**
     * Shows success and posts PayCodeEvent, then after one second opens NurseOrderActivity and
     * closes this page.
     */
    private void goToOrderList() {
        ToastUtil.showToast("支付成功");
        EventBus.getDefault().post(new PayCodeEvent());
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ActivityNavigator.startActivity(NurseOrderActivity.class);

                dismissLoading();
                NursePayActivity.this.finish();
            }
        }, 1000);
    }

    /**
     * Works like goToOrderList, but posts OrderChangedEvent, shows no toast and opens
     * PhysicalOrderListActivity.
     */
    private void goToPhysicalOrderList() {
        EventBus.getDefault().post(new OrderChangedEvent());
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ActivityNavigator.startActivity(PhysicalOrderListActivity.class);

                dismissLoading();
                NursePayActivity.this.finish();
            }
        }, 1000);
    }
}
