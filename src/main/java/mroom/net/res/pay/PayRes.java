/*
 * Payment reply read straight off the envelope: pay id and mode, the total, coupon and paid
 * amounts, and the invoice number.
 */
package mroom.net.res.pay;

import modulebase.net.res.MBaseResult;

/** The pay reply itself: the envelope with what was charged. */
public class PayRes extends MBaseResult {
    public String payId;
    public String paymode;
    public String totalFee;
    public String couponFee;
    public String payFee;
    public String invoicenumber;
}
