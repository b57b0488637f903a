/*
 * Request body for tracking the delivery of one order; its initializer fixes the service.
 */
package mroom.net.req.express;

import modulebase.net.req.MBaseReq;

public class ExpressDetailsReq extends MBaseReq {

    { service = "smarthos.recipe.order.express"; }

    public String orderId;
}
