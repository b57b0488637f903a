/*
 * Request to add a drug person: the inherited list fields plus a name and ID card number, with the
 * add service fixed.
 */
package mroom.net.req.drug_person;

import modulebase.net.req.check.GetDrugPersonListReq2;

public class AddDrugPersonReq extends GetDrugPersonListReq2 {
    public String name;
    public String idcard;

    {
        service = "smarthos.drug.person.add";
    }
}
