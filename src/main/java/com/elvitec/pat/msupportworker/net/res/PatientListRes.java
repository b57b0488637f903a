/*
 * Reply for care-recipient calls: the base result fields plus a list of PatientDetails.
 */
package com.elvitec.pat.msupportworker.net.res;

import java.io.Serializable;
import java.util.ArrayList;

import modulebase.net.res.MBaseResult;

/** The user's care recipients. */
public class PatientListRes extends MBaseResult {

    public ArrayList<PatientDetails> list;

    /** carerHosId: the hospital that cares for the recipient. */
    public static class PatientDetails implements Serializable {
        public String id;
        public String name;
        public String mobile;
        public String idcard;
        public String address;
        public String hosId;
        public String carerHosId;
    }
}
