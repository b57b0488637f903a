/*
 * Shows a refund application result built from the ApplyRefundObj passed as "bean", alongside the
 * reason from "arg0" and the current time. Each amount is divided by 100 and prefixed with ￥, and
 * the coupon, points and deduction rows are shown only when they apply. The title bar is hidden,
 * and the left icon closes the screen.
 */
package dranodor.ui.activity.nurse2;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import modulebase.utils.date.DateUtils;

import dranodor.R;
import dranodor.net.res.nurse2.ApplyRefundRes;
import modulebase.ui.activity.BaseActivity;

/**
 * 申请成功
 */
public class ApplyRewardSuccActivity2 extends BaseActivity {


    private TextView tvDeductionFee;
    private TextView tvTime;
    private TextView tvReason;
    private TextView tvActualFee;
    private TextView tvCouponFee;
    private TextView tvIntegrationFee;
    private TextView tvBackFee;
    private ApplyRefundRes.ApplyRefundObj data;
    private RelativeLayout deductionLayout;
    private View integrationLayout, couponLayout;


    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.activity_apply_reward2_succ);
        // May be null, in which case bindViews binds the views but fills none of them.
        data = (ApplyRefundRes.ApplyRefundObj) getIntent().getSerializableExtra("bean");
        initTitleBar();
        initBarBack();
        hideTitleBar();
        bindViews();
        setBarListener(this);
    }

    private void bindViews() {
        findViewById(R.id.iv_left).setOnClickListener(this);
        deductionLayout = findViewById(R.id.rl_deduction);
        tvDeductionFee = findViewById(R.id.tv_deduction_fee);
        tvTime = findViewById(R.id.tv_time);
        tvReason = findViewById(R.id.tv_reason);
        tvActualFee = findViewById(R.id.tv_actual_fee);
        tvCouponFee = findViewById(R.id.tv_coupon_fee);
        couponLayout = findViewById(R.id.rl_coupon);
        integrationLayout = findViewById(R.id.rl_integration);
        tvIntegrationFee = findViewById(R.id.tv_integration_fee);
        tvBackFee = findViewById(R.id.tv_back_fee);
        if (data != null) {//展示退款信息
            // The time shown is the device's current time when the screen opens, not a value from
            // the refund data.
            tvTime.setText("" + DateUtils.getCurrentTime());
            tvReason.setText(getStringArg("arg0") + "");
            // Amounts are divided by 100d before being joined to the text, so 1250 shows as
            // "￥12.5" and 1200 shows as "￥12.0".
            tvActualFee.setText("￥" + data.actuallyFee / 100d);
            double couponMoney = data.couponMoney;
            // A zero coupon amount hides its row; any other value is shown as a negative amount.
            if (couponMoney == 0) {
                couponLayout.setVisibility(View.GONE);

            } else {
                tvCouponFee.setText("-￥" + couponMoney / 100d);
                couponLayout.setVisibility(View.VISIBLE);

            }
            double integralNum = data.integralNum;
            // Points work like the coupon row: hidden at zero, otherwise shown as "-￥" plus the
            // value divided by 100.
            if (integralNum == 0) {
                integrationLayout.setVisibility(View.GONE);
            } else {
                integrationLayout.setVisibility(View.VISIBLE);
                tvIntegrationFee.setText("-￥" + integralNum / 100d);

            }
            tvBackFee.setText("￥" + data.expectedRefundFee / 100d);
            // The deduction row depends on the flag and not on the amount, so a flagged deduction
            // of 0 still shows as "￥0.0".
            if (data.deductionFlag) {//扣款
                deductionLayout.setVisibility(View.VISIBLE);
                tvDeductionFee.setText("￥" + data.deductionFee / 100d);
            } else {
                deductionLayout.setVisibility(View.GONE);
            }
        }

    }


    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        // The left icon is the only handled id; it closes the screen in place of the hidden title
        // bar.
        if (id == R.id.iv_left) {
            this.finish();
        }
    }
}
