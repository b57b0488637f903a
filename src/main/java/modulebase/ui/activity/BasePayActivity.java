/*
 * Fixes the pay layout: onCreate finds the amount, order and hint texts and the three pay rows,
 * preselects Alipay and routes taps through handleClick. choose keeps exactly one row selected and
 * the two flags in step with it, and the pay button reports only isAliPay, so subclasses read
 * isWelfarePay to tell welfare from WeChat. The onAliPaySelected, onWechatPaySelected, onPayClick
 * and onPaySucceed hooks are empty here for subclasses to fill.
 */
package modulebase.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.library.baseui.util.common.NumberUtil;

import java.util.Locale;

import modulebase.R;

/**
 * Base of a pay screen: the amount (given in cents, shown in yuan), the order, a countdown hint,
 * the choice of Alipay, WeChat or welfare (free) payment, and the pay button.
 */
public class BasePayActivity extends BaseActivity {

    protected View aliPayView;
    protected View wechatPayView;
    protected View welfarePayView;
    protected boolean isWelfarePay;
    private boolean isAliPay;
    private TextView amountTv;
    private TextView orderTv;
    private TextView hintTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mbase_activity_pay);
        setBarBack();
        amountTv = findViewById(R.id.pay_amount_tv);
        orderTv = findViewById(R.id.pay_order_tv);
        hintTv = findViewById(R.id.pay_hint_tv);
        aliPayView = findViewById(R.id.pay_zfb_rl);
        wechatPayView = findViewById(R.id.pay_wx_rl);
        welfarePayView = findViewById(R.id.pay_welfare_rl);
        // Alipay stays chosen until initPayView or a tap changes it.
        choose(aliPayView);
        // Only the Alipay and welfare rows and the pay button get this screen as listener here;
        // handleClick reacts to the WeChat row only once setViewClick has been called on it.
        setViewClick(R.id.pay_zfb_rl);
        setViewClick(R.id.pay_welfare_rl);
        setViewClick(R.id.pay_tv);
    }

    /** Cents as yuan with two decimals: "1250" gives "12.50". */
    public static String yuan(String cents) {
        // Text that does not parse falls back to the 0D default and gives "0.00", and "5" gives
        // "0.05"; Locale.US keeps the dot as decimal separator whatever the device language.
        return String.format(Locale.US, "%.2f", NumberUtil.parseDouble(cents, 0D) / 100);
    }

    public void setViewClick(int id) {
        findViewById(id).setOnClickListener(this);
    }

    public void setPayAmount(String cents) {
        amountTv.setText("￥" + yuan(cents));
    }

    public void setOrderInfo(String info) {
        orderTv.setText(info);
        // Null or empty info hides the order line.
        orderTv.setVisibility(TextUtils.isEmpty(info) ? View.GONE : View.VISIBLE);
    }

    public void setCountDownHint(boolean show, CharSequence hint) {
        hintTv.setText(hint);
        hintTv.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** Chooses the first offered way: welfare when shown, else Alipay. */
    public void initPayView() {
        // Call after the welfare row's visibility is set, since that visibility decides the
        // choice.
        choose(welfarePayView.getVisibility() == View.VISIBLE ? welfarePayView : aliPayView);
    }

    private void choose(View way) {
        // Compares view identity, so exactly one row ends up selected; choosing wechatPayView sets
        // both flags false.
        isAliPay = way == aliPayView;
        isWelfarePay = way == welfarePayView;
        aliPayView.setSelected(isAliPay);
        wechatPayView.setSelected(way == wechatPayView);
        welfarePayView.setSelected(isWelfarePay);
    }

    @Override
    protected void handleClick(int id) {
        if (id == R.id.pay_zfb_rl) {
            choose(aliPayView);
            onAliPaySelected();
        } else if (id == R.id.pay_wx_rl) {
            choose(wechatPayView);
            onWechatPaySelected();
        } else if (id == R.id.pay_welfare_rl) {
            choose(welfarePayView);
        } else if (id == R.id.pay_tv) {
            // Passes only isAliPay: false stands for WeChat or welfare, which isWelfarePay tells
            // apart.
            onPayClick(isAliPay);
        }
    }

    protected void onAliPaySelected() {
    }

    protected void onWechatPaySelected() {
    }

    protected void onPayClick(boolean isAliPay) {
    }

    /** A confirmed payment: the screen routes on. */
    protected void onPaySucceed() {
    }
}
