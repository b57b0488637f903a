/*
 * Fetches the post stations for a user, with the service fixed in the Req's instance initializer.
 */
package dranodor.net.manager.nurse2.station;

import com.retrofits.net.listener.ResultListener;

import dranodor.net.manager.nurse.NurseApi;
import dranodor.net.manager.nurse.NurseRequest;
import modulebase.net.req.MBaseReq;
import retrofit2.Call;
import retrofit2.Retrofit;

/** The post stations the logged-in station admin runs. */
public class InstitutionApi extends NurseRequest<InstitutionApi.Req> {

    public static class Req extends MBaseReq {
        /**
         * Not filled in here; the caller sets it through getReq() before doRequest, or it goes out
         * as null.
         */
        public String loginUserId;

        {
            service = "smarthos.home.post.station.list";
        }
    }

    public InstitutionApi(ResultListener listener) {
        super(listener, new Req());
    }

    @Override
    protected Call<?> call(Retrofit retrofit) {
        return retrofit.create(NurseApi.class).institutions(getHeaders(), req);
    }
}
