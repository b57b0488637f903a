/*
 * Sends an order refund request; no service is set here, so it has to come from OrderDrawbackReq
 * itself or from the caller through getReq().
 */
package dranodor.net.manager.nurse;

import com.retrofits.net.listener.ResultListener;

import dranodor.net.req.nurse.OrderDrawbackReq;
import retrofit2.Call;
import retrofit2.Retrofit;

public class DrawbackRequest extends NurseRequest<OrderDrawbackReq> {

    public DrawbackRequest(ResultListener listener) {
        super(listener, new OrderDrawbackReq());
    }

    @Override
    protected Call<?> call(Retrofit retrofit) {
        return retrofit.create(NurseApi.class).drawback(getHeaders(), req);
    }
}
