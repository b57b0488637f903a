/*
 * Buy-now reply: obj is a cart in the AddToCenter shape plus the freightCollectSwitch flag.
 */
package com.example.mdrugs.net.res;

import modulebase.net.res.MBaseResultObject;

/** The order to confirm, as a buy-now returns it. */
public class ConfirmOrderRes extends MBaseResultObject<ConfirmOrderRes.ConfirmOrder> {

    /**
     * Expose the base result's code, msg and obj, with obj typed as ConfirmOrder.
     */
    public int getCode() { return code; }
    public String getMsg() { return msg; }
    public ConfirmOrder getObj() { return obj; }

    /** freightCollectSwitch "1": the freight may be collected on delivery. */
    public static class ConfirmOrder extends DrugAddToCenterRes.AddToCenter {
        public String freightCollectSwitch;

        public String getFreightCollectSwitch() {
            return freightCollectSwitch;
        }
    }
}
