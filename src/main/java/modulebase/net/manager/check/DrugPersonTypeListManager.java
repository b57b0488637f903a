/*
 * Sets up the hospital's fund-type query: a bare MBaseReq named smarthos.drug.person.types,
 * answered as GetDrugPersonTypeListRes, whose call is built from CheckApi's drugPersonTypes with
 * the header and request passed in.
 */
package modulebase.net.manager.check;

import com.retrofits.net.listener.ResultListener;

import modulebase.net.common.ListenerManager;
import modulebase.net.req.MBaseReq;
import modulebase.net.res.check.GetDrugPersonTypeListRes;

/** The fund types and in-hospital options of the hospital. */
public class DrugPersonTypeListManager extends ListenerManager<MBaseReq, GetDrugPersonTypeListRes> {

    public DrugPersonTypeListManager(ResultListener owner) {
        super(owner, new MBaseReq(), (r, h, q) -> r.create(CheckApi.class).drugPersonTypes(h, q));
        req.service = "smarthos.drug.person.types";
    }
}
