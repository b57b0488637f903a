/*
 * Binds a bare MBaseReq to DrugApi.isTest and gives it the switch service; the reply's isOpen says
 * whether renewal is on.
 */
package mroom.net.manager.drug;

import com.retrofits.net.listener.ResultListener;

import modulebase.net.common.ListenerManager;
import modulebase.net.req.MBaseReq;
import mroom.net.res.drug_person.GetIsTestRes;

/** The hospital's renewal switch (isOpen). */
public class IsTestManager extends ListenerManager<MBaseReq, GetIsTestRes> {

    public IsTestManager(ResultListener owner) {
        super(owner, new MBaseReq(), (r, h, q) -> r.create(DrugApi.class).isTest(h, q));
        // As with the tips manager, the service can only be set once super has returned.
        req.service = "smarthos.drug.switch";
    }
}
