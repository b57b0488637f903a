/*
 * Filters and ids for consultation calls, on top of paging.
 */
package dranodor.net.req.consult;

import modulebase.net.req.MBasePageReq;

/** Consultation calls: the user, one consultation, and the list's filters (state: one of the user's own). */
public class ConsultReq extends MBasePageReq {

    public String loginUserId;
    public String consultId;
    public String deptId;
    public String consultType;
    /**
     * Defaults to 0.
     */
    public int sort;
    /**
     * Boxed, so it can stay null when unset.
     */
    public Integer state;
}
