/*
 * Card check built on ListenerManager: the lambda routes the call to CheckApi.checkCard. The
 * constructor sets the service name on the new CheckCardReq after super() has stored it.
 */
package modulebase.net.manager.check;

import com.retrofits.net.listener.ResultListener;

import modulebase.net.common.ListenerManager;
import modulebase.net.req.check.CheckCardReq;
import modulebase.net.res.check.CheckRes;

/** Checks a one-card card against the patient and the chosen fund type. */
public class CheckCardManager extends ListenerManager<CheckCardReq, CheckRes> {

    public CheckCardManager(ResultListener owner) {
        super(owner, new CheckCardReq(), (r, h, q) -> r.create(CheckApi.class).checkCard(h, q));
        req.service = "smarthos.check.card";
    }
}
