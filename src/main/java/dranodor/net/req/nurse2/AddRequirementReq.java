/*
 * Shared by the demand list and demand operation calls. The operation fields only matter for
 * operations.
 */
package dranodor.net.req.nurse2;

import modulebase.net.req.MBaseReq;

/** A user's demand (requirement list) and an operation on it. */
public class AddRequirementReq extends MBaseReq {

    public String loginUserId;
    public String demandId;
    public String operType;
    public String userServiceId;
    public String doorDate;
    public String addressId;
}
