/*
 * Lists one page of doctors by role; the service is fixed in the Req's instance initializer, so
 * every new Req carries it.
 */
package dranodor.net.manager.nurse;

import com.retrofits.net.listener.ResultListener;

import modulebase.net.req.MBasePageReq;
import retrofit2.Call;
import retrofit2.Retrofit;

public class DocListRequest extends NurseRequest<DocListRequest.Req> {

    /** A page of the doctors of one role: NURSE or PHARMACIST. */
    public static class Req extends MBasePageReq {
        /**
         * Filled in by the caller through getReq() before doRequest.
         */
        public String roleType;

        {
            service = "smarthos.user.doc.list";
        }
    }

    public DocListRequest(ResultListener listener) {
        super(listener, new Req());
    }

    @Override
    protected Call<?> call(Retrofit retrofit) {
        return retrofit.create(NurseApi.class).docList(getHeaders(), req);
    }
}
