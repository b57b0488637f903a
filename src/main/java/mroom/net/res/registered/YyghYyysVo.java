/*
 * Schedule row; ChooseDepartDocActivity copies its ids and names into a DrugReq when schstate
 * allows booking.
 */
package mroom.net.res.registered;

import android.text.TextUtils;

/** A schedule row: a department (ksid, ksmc) or, with ysid, one of its doctors. */
public class YyghYyysVo {
    public String ksid;
    public String ksmc;
    public String ysid;
    public String ysxm;
    public String yszc;
    public String ysjs;
    public String yszpwjm;
    public String yymc;
    public String schstate;

    public boolean isDoc() {
        // True when ysid is neither null nor empty, which marks a doctor row.
        return !TextUtils.isEmpty(ysid);
    }
}
