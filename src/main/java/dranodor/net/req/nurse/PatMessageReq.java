/*
 * Request for one push message. Every instance starts with the detail service.
 */
package dranodor.net.req.nurse;

import modulebase.net.req.MBaseReq;

/** One push message of a user: its detail, or marking it read. */
public class PatMessageReq extends MBaseReq {

    public String loginUserId;
    public String userType;
    public String id;

    {
        service = "smarthos.home.nurse.push.detail";
    }

    public void setLoginUserId(String loginUserId) {
        this.loginUserId = loginUserId;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        // Used for logging. It leaves out userType, so two requests that differ only there print
        // the same.
        return service + " " + loginUserId + " " + id;
    }
}
