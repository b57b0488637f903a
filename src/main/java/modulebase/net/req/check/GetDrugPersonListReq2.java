/*
 * Extends the base request with a login user id, a common patient id and an org id that defaults
 * to the same value as the inherited hosId.
 */
package modulebase.net.req.check;

import modulebase.net.req.MBaseReq;

public class GetDrugPersonListReq2 extends MBaseReq {

    public String loginUserId;
    public String userCommonPatId;
    public String orgid = "1400000000";

    @Override
    public String toString() {
        // Prints only the three fields added here, none of the inherited envelope fields.
        return "GetDrugPersonListReq{" +
                "loginUserId='" + loginUserId + '\'' +
                ", userCommonPatId='" + userCommonPatId + '\'' +
                ", orgid='" + orgid + '\'' +
                '}';
    }
}
