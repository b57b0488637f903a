/*
 * Reply to a demand operation. The getters expose the base code and msg.
 */
package dranodor.net.res.nurse;

import java.io.Serializable;

import modulebase.net.res.MBaseResultObject;

/** The answer to a demand operation; for a demand turned into an order, the order in obj. */
public class DiseaseRes extends MBaseResultObject<DiseaseRes.SuccessObj> {

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public static class SuccessObj implements Serializable {
        public String orderId;
        public String orderNumber;
        /**
         * In cents as an int.
         */
        public int actuallyAmount;
        public boolean payFlag;
        /**
         * Seconds left before the new order expires.
         */
        public int invalidSeconds;
    }
}
