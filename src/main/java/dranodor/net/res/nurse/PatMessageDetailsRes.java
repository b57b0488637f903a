/*
 * One push message. It reuses PatMessageRes.PatMessageDetails, so detail and list share one item
 * shape.
 */
package dranodor.net.res.nurse;

import modulebase.net.res.MBaseResultObject;

/** One push message. */
public class PatMessageDetailsRes extends MBaseResultObject<PatMessageRes.PatMessageDetails> {

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Null when the reply has no obj.
     */
    public PatMessageRes.PatMessageDetails getObj() {
        return obj;
    }
}
