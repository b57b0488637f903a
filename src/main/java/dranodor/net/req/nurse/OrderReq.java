/*
 * Pay-data request for an order. Every instance starts with the nurse-order pay service, and
 * callers paying other orders overwrite service.
 */
package dranodor.net.req.nurse;

import modulebase.net.req.MBaseReq;

/** Asks for an order's pay data with one provider (a nurse order unless the service is changed). */
public class OrderReq extends MBaseReq {

    public String orderId;
    public String orderNumber;
    public String loginUserId;
    public String payProvider;
    /**
     * code, id and rewardOrderId are filled only for some kinds of order.
     */
    public String code;
    public String id;
    /**
     * Has no setter; it is assigned directly.
     */
    public String rewardOrderId;

    {
        service = "smarthos.home.nurse.order.pay";
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public void setLoginUserId(String loginUserId) {
        this.loginUserId = loginUserId;
    }

    public void setPayProvider(String payProvider) {
        this.payProvider = payProvider;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setId(String id) {
        this.id = id;
    }
}
