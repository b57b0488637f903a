/*
 * Binds a GetDrugPersonListReq to DrugApi.drugPersons for ListenerManager, with the owner as the
 * ResultListener. The request's own initializer sets the list service, so nothing is set here,
 * unlike the other drug managers.
 */
package mroom.net.manager.drug;

import com.retrofits.net.listener.ResultListener;

import modulebase.net.common.ListenerManager;
import mroom.net.req.drug_person.GetDrugPersonListReq;
import mroom.net.res.drug_person.GetDrugPersonListRes;

/** The persons a patient may renew prescriptions for. */
public class DrugPersonListManager extends ListenerManager<GetDrugPersonListReq, GetDrugPersonListRes> {

    public DrugPersonListManager(ResultListener owner) {
        super(owner, new GetDrugPersonListReq(), (r, h, q) -> r.create(DrugApi.class).drugPersons(h, q));
    }
}
