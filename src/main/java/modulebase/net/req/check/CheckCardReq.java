/*
 * One request type serves both checks, so each caller fills only the fields of its own check and
 * leaves the rest null.
 */
package modulebase.net.req.check;

import modulebase.net.req.MBaseReq;

/** The card check (flag .. medcardno) and the visit-record check (jzkh, idNumber). */
public class CheckCardReq extends MBaseReq {
    public String flag;
    public String fundtype;
    public String idcard;
    public String hzid;
    public String patvisitId;
    public String medcardno;
    public String jzkh;
    public String idNumber;
}
