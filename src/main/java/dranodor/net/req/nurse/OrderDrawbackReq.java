/*
 * Request for a refund of one order detail. Its initializer presets the refund-apply service for
 * every instance.
 */
package dranodor.net.req.nurse;

import modulebase.net.req.MBaseReq;

/** Asks to refund an order detail, with the reason. */
public class OrderDrawbackReq extends MBaseReq {

    /**
     * id and orderDetailId are separate; both may be set.
     */
    public String id;
    public String orderDetailId;
    public String reason;

    {
        service = "smarthos.home.order.refund.apply";
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOrderDetailId(String orderDetailId) {
        this.orderDetailId = orderDetailId;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
