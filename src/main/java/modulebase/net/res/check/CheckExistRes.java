/*
 * Reply of the visit-record check; obj.isVisitRecord holds the answer as text.
 */
package modulebase.net.res.check;

import modulebase.net.res.MBaseResultObject;

public class CheckExistRes extends MBaseResultObject<CheckExistRes.CheckExistObj> {

    public static class CheckExistObj {
        public String isVisitRecord;
    }
}
