/*
 * Queries the refund tip for an order. The constructor hands a new GetRefundTipsReq to
 * NurseRequest and then sets its service. The caller fills loginUserId, orderType and orderNumber
 * through req before the request runs. call builds the Retrofit call.
 */
package dranodor.net.requirement;

import com.retrofits.net.listener.ResultListener;

import dranodor.net.manager.nurse.NurseRequest;
import dranodor.net.req.nurse2.GetRefundTipsReq;
import retrofit2.Call;
import retrofit2.Retrofit;

/** Asks whether refunding an order needs the user's confirmation first (tipFlag, tipMsg). */
public class RefundTipsQueryRequest extends NurseRequest<GetRefundTipsReq> {

    public RefundTipsQueryRequest(ResultListener listener) {
        super(listener, new GetRefundTipsReq());
        // req is the object just passed to super, so setting its service here takes effect.
        req.service = "smarthos.home.order.refund.tips";
    }

    @Override
    protected Call<?> call(Retrofit retrofit) {
        // Only builds the call; it does not run it.
        return retrofit.create(NurseService.class).getRefundTips(getHeaders(), req);
    }
}
