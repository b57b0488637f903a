/*
 * Post-station choices.
 */
package dranodor.net.res.nurse2;

import java.io.Serializable;
import java.util.ArrayList;

import modulebase.net.res.MBaseResult;

/** The post stations a station admin may put a patient in. */
public class GetInstitutionRes extends MBaseResult {

    public ArrayList<GetInstitutionObj> list;

    public static class GetInstitutionObj implements Serializable {
        /**
         * Sent back as AddPatientReq.postStationId when userType is "2".
         */
        public String id;
        public String stationName;
    }
}
