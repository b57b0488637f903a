/*
 * The certificate type choices.
 */
package dranodor.net.res.nurse;

import java.io.Serializable;
import java.util.ArrayList;

import modulebase.net.res.MBaseResult;

/** The certificate types a patient may have (value IdCard, Passport, ...). */
public class PatTypeListRes extends MBaseResult {

    public ArrayList<PatTypeObj> list;

    public static class PatTypeObj implements Serializable {
        /**
         * value is sent as AddPatientReq.certificateType, and name is shown to the user.
         */
        public String value;
        public String name;
    }
}
