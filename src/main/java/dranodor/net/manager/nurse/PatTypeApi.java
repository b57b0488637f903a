/*
 * Fetches patient certificate types with a bare MBaseReq, whose service is set right after super
 * so it is in place before doRequest.
 */
package dranodor.net.manager.nurse;

import com.retrofits.net.listener.ResultListener;

import modulebase.net.req.MBaseReq;
import retrofit2.Call;
import retrofit2.Retrofit;

public class PatTypeApi extends NurseRequest<MBaseReq> {

    public PatTypeApi(ResultListener listener) {
        super(listener, new MBaseReq());
        req.service = "smarthos.home.patient.certificate.types";
    }

    @Override
    protected Call<?> call(Retrofit retrofit) {
        return retrofit.create(NurseApi.class).patTypes(getHeaders(), req);
    }
}
