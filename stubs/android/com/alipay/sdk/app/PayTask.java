// Stands in for Alipay's SDK (com.alipay.sdk.app.PayTask), a billing service that cannot be reached
// here: as the service does for a payment that was not made, it answers resultStatus 4000 with the
// trade response's business failure for the order it was given.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /**
     * It ignores showLoading and never pays. It always answers 4000, unlike Alipay's, which runs
     * the payment.
     */
    public String pay(String orderInfo, boolean showLoading) {
        Matcher matcher = Pattern.compile("out_trade_no\\W+(\\w*)").matcher(orderInfo);
        String order = matcher.find() ? matcher.group(1) : "";
        return "resultStatus={4000};memo={支付未完成};result={{\"alipay_trade_app_pay_response\":{\"code\":\"40004\","
                + "\"msg\":\"Business Failed\",\"out_trade_no\":\"" + order + "\",\"trade_no\":\"\",\"seller_id\":\"\"}}}";
    }
}
