/*
 * Body of the payment step: hospital, patient, visit, the payId to settle, a coupon number and the
 * pay mode.
 */
package mroom.net.req.pay;

import modulebase.net.req.MBaseReq;

public class RecipePayReq extends MBaseReq {

    { service = "smarthos.recipe.pay"; }

    public String orgid;
    public String patid;
    public String patvisitid;
    public String payId;
    public String couponnumber;
    public String paymode;
}
