/*
 * The refund notice, read through getObj.
 */
package dranodor.net.res.nurse;

import java.io.Serializable;

import modulebase.net.res.MBaseResultObject;

/** The refund notice for an order. */
public class NurseFunBackRes extends MBaseResultObject<NurseFunBackRes.RefundNotice> {

    public static class RefundNotice implements Serializable {
        public String refundMsg;

        public String getRefundMsg() {
            return refundMsg;
        }
    }

    public int getCode() {
        return code;
    }

    /**
     * Null when the reply has no obj.
     */
    public RefundNotice getObj() {
        return obj;
    }
}
