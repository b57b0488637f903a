/*
 * List request that differs from its parent only by fixing the list service.
 */
package mroom.net.req.drug_person;

import modulebase.net.req.check.GetDrugPersonListReq2;

public class GetDrugPersonListReq extends GetDrugPersonListReq2 {
    {
        service = "smarthos.drug.person.list";
    }
}
