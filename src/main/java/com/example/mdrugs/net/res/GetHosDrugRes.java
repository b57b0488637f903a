/*
 * Hospitals for special drugs, each with its hospital name and a list of department names as plain
 * strings.
 */
package com.example.mdrugs.net.res;

import java.io.Serializable;
import java.util.ArrayList;

import modulebase.net.res.MBaseResult;

/** The hospitals a special drug is delivered in, with their departments. */
public class GetHosDrugRes extends MBaseResult {

    public ArrayList<GetHosObj> list;

    public static class GetHosObj implements Serializable {
        public String hosName;
        /**
         * Plain names, with no ids.
         */
        public ArrayList<String> deptList;
    }
}
