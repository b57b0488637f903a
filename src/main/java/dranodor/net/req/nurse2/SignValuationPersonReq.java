/*
 * Asks for consents by demand, or by one service.
 */
package dranodor.net.req.nurse2;

import modulebase.net.req.MBaseReq;

/** The informed consents of a demand, or of one service (serviceId). */
public class SignValuationPersonReq extends MBaseReq {

    public String loginUserId;
    public String demandId;
    public String serviceId;
}
