/*
 * Tags for the chosen stars.
 */
package dranodor.net.res.nurse;

import java.io.Serializable;
import java.util.ArrayList;

import modulebase.net.res.MBaseResult;

/** The evaluation tags offered for a star value. */
public class NurseEvaluateMarkerRes extends MBaseResult {

    /**
     * Null when the reply has no list.
     */
    public ArrayList<NureseMarkerObj> list;

    public static class NureseMarkerObj implements Serializable {
        public String id;
        public String name;
        /**
         * Tracks the user's choice; it is then sent as an id in OrderEvaluateReq.evaluateTagList.
         */
        public boolean isChecked;
    }
}
