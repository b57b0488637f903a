/*
 * Sets up the visit-record check: a CheckCardReq named smarthos.check.exist, answered as
 * CheckExistRes, whose call is built from CheckApi's checkExist with the header and request
 * ListenerManager hands the lambda.
 */
package modulebase.net.manager.check;

import com.retrofits.net.listener.ResultListener;

import modulebase.net.common.ListenerManager;
import modulebase.net.req.check.CheckCardReq;
import modulebase.net.res.check.CheckExistRes;

/** Whether the card's patient has a visit on record. */
public class CheckExistManager extends ListenerManager<CheckCardReq, CheckExistRes> {

    public CheckExistManager(ResultListener owner) {
        super(owner, new CheckCardReq(), (r, h, q) -> r.create(CheckApi.class).checkExist(h, q));
        // The service name is set on the stored request after the superclass constructor has taken
        // it.
        req.service = "smarthos.check.exist";
    }
}
