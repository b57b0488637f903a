/*
 * Request for verifying a pay code. The instance initializer runs for every new object, so each
 * one starts aimed at that service.
 */
package dranodor.net.req.nurse;

import modulebase.net.req.MBaseReq;

/** Checks a hospital pay code and returns what it pays for. */
public class GetOrderListReq extends MBaseReq {

    public String loginUserId;
    public String code;

    {
        // service is public, so a caller can still change it after construction.
        service = "smarthos.hos.paycode.verify";
    }

    public void setLoginUserId(String loginUserId) {
        this.loginUserId = loginUserId;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
