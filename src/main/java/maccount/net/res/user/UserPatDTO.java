/*
 * Registration reply that carries the user record and the patient record beside it.
 */
package maccount.net.res.user;

import java.io.Serializable;

import modulebase.net.res.pat.IllPatRes;
import modulebase.net.res.pat.UserPat;

/** A logged-in user: the user, the patient record of the user, and the id number sent beside pat. */
public class UserPatDTO implements Serializable {

    public UserPat pat;
    public IllPatRes userCommonPatVo;
    public boolean postStationAdmin;
    public String patIdcard;

    /**
     * Copies the top-level patIdcard into pat. pat must not be null, and repeated calls just write
     * the same value again.
     */
    public void setPatIdCard() {
        pat.setPatIdcard(patIdcard);
    }
}
