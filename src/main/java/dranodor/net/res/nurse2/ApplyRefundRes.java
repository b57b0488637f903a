/*
 * The refund result from a refund application.
 */
package dranodor.net.res.nurse2;

import java.io.Serializable;

import modulebase.net.res.MBaseResultObject;

/** A refund applied for; amounts in cents. */
public class ApplyRefundRes extends MBaseResultObject<ApplyRefundRes.ApplyRefundObj> {

    public static class ApplyRefundObj implements Serializable {
        public int actuallyFee;
        public int couponMoney;
        public int integralNum;
        public int expectedRefundFee;
        public boolean deductionFlag;
        /**
         * A double, unlike the int cent amounts beside it.
         */
        public double deductionFee;
    }
}
