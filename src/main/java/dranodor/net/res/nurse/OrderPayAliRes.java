/*
 * Pay data for an order, from OrderReq or OrderRepayReq.
 */
package dranodor.net.res.nurse;

import java.io.Serializable;

import modulebase.net.res.MBaseResultObject;

/** An order's pay data: the provider's pay string and trade numbers, and the seconds left to pay. */
public class OrderPayAliRes extends MBaseResultObject<OrderPayAliRes.OrderDetails> {

    public int getCode() {
        return code;
    }

    /**
     * Typed access to the base obj. It is null when the reply had none.
     */
    public OrderDetails getObj() {
        return obj;
    }

    public static class OrderDetails implements Serializable {
        /**
         * Its snake_case names match the reply keys, so renaming them breaks parsing.
         */
        public String pay_str;
        public String trade_no;
        public String out_trade_no;
        /**
         * Used to run the pay countdown.
         */
        public int invalidSeconds;

        public String getPay_str() {
            return pay_str;
        }

        public String getTrade_no() {
            return trade_no;
        }

        public String getOut_trade_no() {
            return out_trade_no;
        }

        public int getInvalidSeconds() {
            return invalidSeconds;
        }
    }
}
