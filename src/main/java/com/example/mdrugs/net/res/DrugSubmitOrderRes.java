/*
 * Submission reply: obj is a SubmitOrder with the order number, a countdown in seconds, and a
 * CartSummary reused for the totals.
 */
package com.example.mdrugs.net.res;

import modulebase.net.res.MBaseResultObject;

/** The submitted order: its number, payable and the seconds left to pay. */
public class DrugSubmitOrderRes extends MBaseResultObject<DrugSubmitOrderRes.SubmitOrder> {

    public int getCode() { return code; }
    public String getMsg() { return msg; }
    public SubmitOrder getObj() { return obj; }

    public static class SubmitOrder {
        public String orderNumber;
        /**
         * Whole seconds. For example, 900 means 15 minutes remain to pay.
         */
        public int invalidSeconds;
        /**
         * Same type as a cart's totals, so the payable reads the same way.
         */
        public DrugAddToCenterRes.AddToCenter.CartSummary orderSummary;

        public String getOrderNumber() { return orderNumber; }
        public int getInvalidSeconds() { return invalidSeconds; }
        public DrugAddToCenterRes.AddToCenter.CartSummary getOrderSummary() { return orderSummary; }
    }
}
