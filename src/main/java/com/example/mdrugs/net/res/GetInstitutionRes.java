/*
 * The user's post stations, each with an id and a station name.
 */
package com.example.mdrugs.net.res;

import java.io.Serializable;
import java.util.ArrayList;

import modulebase.net.res.MBaseResult;

/** The post stations the user keeps accounts for. */
public class GetInstitutionRes extends MBaseResult {

    public ArrayList<GetInstitutionObj> list;

    public static class GetInstitutionObj implements Serializable {
        public String id;
        public String stationName;
    }
}
