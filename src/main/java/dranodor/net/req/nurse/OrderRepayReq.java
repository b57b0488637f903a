/*
 * Request for fresh pay data on an order that already exists. Every instance starts with the repay
 * service.
 */
package dranodor.net.req.nurse;

import modulebase.net.req.MBaseReq;

/** Asks again for the pay data of an existing nurse order. */
public class OrderRepayReq extends MBaseReq {

    public String loginUserId;
    public String orderId;
    /**
     * Names the pay provider whose pay data is wanted.
     */
    public String payProvider;

    {
        service = "smarthos.home.nurse.order.repay";
    }

    public void setLoginUserId(String loginUserId) {
        this.loginUserId = loginUserId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPayProvider(String payProvider) {
        this.payProvider = payProvider;
    }
}
