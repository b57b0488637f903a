/*
 * Relationship choices as maps. The getters expose the base fields.
 */
package dranodor.net.res.nurse;

import java.util.ArrayList;
import java.util.Map;

import modulebase.net.res.MBaseResult;

/** The relationships to a patient (dictId, dictName); also the reply to adding or changing one. */
public class RelationshipRes extends MBaseResult {

    /**
     * Null on a reply that only confirms an add or change.
     */
    public ArrayList<Map<String, String>> list;

    public ArrayList<Map<String, String>> getList() {
        return list;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
