/*
 * Binds a bare MBaseReq to DrugApi.drugPersonTips for ListenerManager and then gives that request
 * the tips service; the owner is the ResultListener.
 */
package mroom.net.manager.drug;

import com.retrofits.net.listener.ResultListener;

import modulebase.net.common.ListenerManager;
import modulebase.net.req.MBaseReq;
import mroom.net.res.drug_person.GetDrugPersonTipsRes;

/** The hospital's tips for prescription renewal. */
public class DrugPersonTipsManager extends ListenerManager<MBaseReq, GetDrugPersonTipsRes> {

    public DrugPersonTipsManager(ResultListener owner) {
        super(owner, new MBaseReq(), (r, h, q) -> r.create(DrugApi.class).drugPersonTips(h, q));
        // req can only be reached once super has returned, so the service is set here, after the
        // base class has been built.
        req.service = "smarthos.drug.person.tips";
    }
}
