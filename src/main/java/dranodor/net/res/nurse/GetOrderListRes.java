/*
 * The user's nurse orders. Each order groups its SunOrderList items by orderNumber.
 */
package dranodor.net.res.nurse;

import java.io.Serializable;
import java.util.ArrayList;

import modulebase.net.res.MBaseResultObject;

/** The user's nurse orders, each with its sub-orders. */
public class GetOrderListRes extends MBaseResultObject<GetOrderListRes.OrderList> {

    public static class OrderList implements Serializable {
        public String orderNumber;
        /**
         * Starts as an empty list, so a fresh instance never returns null here. A parser may still
         * set it to null.
         */
        public ArrayList<SunOrderList> homeOrderDetailVoList = new ArrayList<>();

        public ArrayList<SunOrderList> getHomeOrderDetailVoList() {
            return homeOrderDetailVoList;
        }

        /** A sub-order: status 0 unpaid, 1 paid, 2 serving, 3 done, 4 evaluated, 5 refunding, 6 cancelled, 7 refunded, 8 changed. */
        public static class SunOrderList implements Serializable {
            public String id;
            public String orderNumber;
            public String serviceId;
            public String serviceName;
            public int status;
            /**
             * A changed amount, held as text, unlike the int status.
             */
            public String actualPayableChange;
            /**
             * Seconds left to pay.
             */
            public int remainingSeconds;
            /**
             * Held as text, not a boolean.
             */
            public String isWelfareUser;

            public String getId() {
                return id;
            }

            public int getStatus() {
                return status;
            }

            public String getActualPayableChange() {
                return actualPayableChange;
            }

            public int getRemainingSeconds() {
                return remainingSeconds;
            }

            public String getIsWelfareUser() {
                return isWelfareUser;
            }
        }
    }
}
