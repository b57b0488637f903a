/*
 * Request body for the self-pickup order call, naming the order and the pickup hospital.
 */
package mroom.net.req.drugs;

import modulebase.net.req.MBaseReq;

/** A drug order and the hospital its drugs are fetched from; the caller sets service. */
public class DrugShopDetailsReq extends MBaseReq {
    public String orderId;
    public String takeHosId;
}
