/*
 * Reply envelope that holds the drug persons list; each DrugPerson is Serializable.
 */
package mroom.net.res.drug_person;

import java.io.Serializable;
import java.util.ArrayList;

import modulebase.net.res.MBaseResult;

public class GetDrugPersonListRes extends MBaseResult {
    public ArrayList<DrugPerson> list;

    public static class DrugPerson implements Serializable {
        public String id;
        public String name;
        public String idcard;
        /**
         * isChecked is local selection state, rewritten by DrugPersonAdapter.setChecked.
         */
        public boolean isChecked;
    }
}
