/*
 * The reply's obj holds two lists of name and value pairs: one for the fund types, one for the
 * in-hospital flags, each item a display name with its value.
 */
package modulebase.net.res.check;

import java.util.ArrayList;

import modulebase.net.res.MBaseResultObject;

public class GetDrugPersonTypeListRes extends MBaseResultObject<GetDrugPersonTypeListRes.DrugPersonTypeObj> {

    public static class DrugPersonTypeObj {
        public ArrayList<DrugPersonType> fundtypeList;
        public ArrayList<DrugPersonType> hospflgList;
    }

    public static class DrugPersonType {
        public String name;
        public String value;
    }
}
