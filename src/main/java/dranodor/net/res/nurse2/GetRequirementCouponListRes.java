/*
 * Response for the discount section of a demand. Its one object carries flags for showing the
 * section, the coupons and the points, along with the coupon list and the points count.
 */
package dranodor.net.res.nurse2;

import java.io.Serializable;
import java.util.ArrayList;

import modulebase.net.res.MBaseResultObject;

/** The coupons and points a demand may use; money in cents, 100 points a yuan. */
public class GetRequirementCouponListRes extends MBaseResultObject<GetRequirementCouponListRes.GetRequirementCouponListObj> {

    public static class GetRequirementCouponListObj implements Serializable {
        public boolean show;
        public boolean couponFlag;
        public ArrayList<CouponListObj> couponList;
        public boolean integralFlag;
        /**
         * Points held; at 100 a yuan, 250 points are worth 2.50 yuan.
         */
        public int integral;
    }

    public static class CouponListObj implements Serializable {
        public String id;
        /**
         * Amount taken off in cents, so 1500 takes 15 yuan off.
         */
        public int reductionMoney;
    }
}
