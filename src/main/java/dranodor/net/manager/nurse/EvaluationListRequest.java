/*
 * Fetches service evaluations into a ServiceEvaluationRes; the service string is left to
 * ServiceEvaluationReq or to the caller through getReq().
 */
package dranodor.net.manager.nurse;

import com.retrofits.net.listener.ResultListener;

import dranodor.net.req.nurse.ServiceEvaluationReq;
import retrofit2.Call;
import retrofit2.Retrofit;

public class EvaluationListRequest extends NurseRequest<ServiceEvaluationReq> {

    public EvaluationListRequest(ResultListener listener) {
        super(listener, new ServiceEvaluationReq());
    }

    @Override
    protected Call<?> call(Retrofit retrofit) {
        return retrofit.create(NurseApi.class).evaluations(getHeaders(), req);
    }
}
