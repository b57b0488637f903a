/*
 * Holds the fields every reply shares.
 */
package modulebase.net.res;

import java.io.Serializable;

/** The reply envelope: code 0 is success, msg the server's message. */
public class MBaseResult implements Serializable {

    public int code;
    public String msg;
    public boolean succ;

    /**
     * Reads only code, so the succ field from the reply never decides success.
     */
    public boolean isSucc() {
        return code == 0;
    }
}
