/*
 * Fetches the refund notice for one order detail, with the service fixed in the Req's instance
 * initializer.
 */
package dranodor.net.manager.nurse;

import com.retrofits.net.listener.ResultListener;

import modulebase.net.req.MBaseReq;
import retrofit2.Call;
import retrofit2.Retrofit;

public class RefundTipsRequest extends NurseRequest<RefundTipsRequest.Req> {

    /** The order detail whose refund notice is asked for. */
    public static class Req extends MBaseReq {
        public String orderDetailId;

        {
            service = "smarthos.home.order.refund.notice";
        }

        /**
         * The only setter on Req; the caller reaches it through getReq() before sending, and an
         * unset id goes out as null.
         */
        public void setOrderDetailId(String orderDetailId) {
            this.orderDetailId = orderDetailId;
        }
    }

    public RefundTipsRequest(ResultListener listener) {
        super(listener, new Req());
    }

    @Override
    protected Call<?> call(Retrofit retrofit) {
        return retrofit.create(NurseApi.class).refundNotice(getHeaders(), req);
    }
}
