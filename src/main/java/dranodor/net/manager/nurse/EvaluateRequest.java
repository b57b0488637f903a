/*
 * Submits an order evaluation; the service is not set here, so OrderEvaluateReq or the caller
 * through getReq() must supply it.
 */
package dranodor.net.manager.nurse;

import com.retrofits.net.listener.ResultListener;

import dranodor.net.req.nurse.OrderEvaluateReq;
import retrofit2.Call;
import retrofit2.Retrofit;

public class EvaluateRequest extends NurseRequest<OrderEvaluateReq> {

    public EvaluateRequest(ResultListener listener) {
        super(listener, new OrderEvaluateReq());
    }

    @Override
    protected Call<?> call(Retrofit retrofit) {
        return retrofit.create(NurseApi.class).evaluate(getHeaders(), req);
    }
}
