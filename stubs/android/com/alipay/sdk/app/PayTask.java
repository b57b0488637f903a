// Stands in for Alipay's SDK (com.alipay.sdk.app.PayTask), a billing service that cannot be reached
// here: as the service would without a completed payment, it answers that the payment was not made.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /** Alipay's answer for an order that was not paid (resultStatus 4000). */
    public String pay(String orderInfo, boolean showLoading) {
        return "resultStatus={4000};memo={订单支付失败};result={}";
    }
}
