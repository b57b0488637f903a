/*
 * Fetches the list of patient relationships with a bare MBaseReq whose service is set right after
 * super.
 */
package dranodor.net.manager.nurse;

import com.retrofits.net.listener.ResultListener;

import modulebase.net.req.MBaseReq;
import retrofit2.Call;
import retrofit2.Retrofit;

public class RelationshipApi extends NurseRequest<MBaseReq> {

    public RelationshipApi(ResultListener listener) {
        super(listener, new MBaseReq());
        req.service = "smarthos.home.patient.relationship.list";
    }

    @Override
    protected Call<?> call(Retrofit retrofit) {
        return retrofit.create(NurseApi.class).relationships(getHeaders(), req);
    }
}
