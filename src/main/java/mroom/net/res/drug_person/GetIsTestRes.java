/*
 * Reply envelope whose object carries isOpen, the renewal switch value, as a string.
 */
package mroom.net.res.drug_person;

import modulebase.net.res.MBaseResultObject;

public class GetIsTestRes extends MBaseResultObject<GetIsTestRes.GetIsTestObj> {

    public static class GetIsTestObj {
        public String isOpen;
    }
}
