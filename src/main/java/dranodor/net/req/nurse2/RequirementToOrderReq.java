/*
 * Request that turns a demand into an order.
 */
package dranodor.net.req.nurse2;

import java.util.ArrayList;

import modulebase.net.req.MBaseReq;
import modulebase.ui.event.SignValuationEvent;

/** Turns a demand into an order, with an optional coupon, points and the signed consents. */
public class RequirementToOrderReq extends MBaseReq {

    public String loginUserId;
    public String demandId;
    public String couponId;
    /**
     * Points to spend, sent as text.
     */
    public String integral;
    /**
     * Consent items from SignValuationEvent go into the body as they are.
     */
    public ArrayList<SignValuationEvent> informConsentList;
}
