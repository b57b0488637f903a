/*
 * The prescriptions behind one electronic code.
 */
package dranodor.net.res.nurse;

import java.io.Serializable;

import modulebase.net.res.MBaseResultObject;

/** The prescriptions of an electronic code, in list. */
public class GetInfoQrcodeRes extends MBaseResultObject<GetInfoQrcodeRes.GetInfoQrcodeObj> {

    public static class GetInfoQrcodeObj implements Serializable {
        public String patid;
        public String expid;
        /**
         * Held as text, not a boolean.
         */
        public String complete;
    }
}
