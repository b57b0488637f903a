/*
 * Fetches the evaluation tags for one star value, with the service fixed in the Req's instance
 * initializer.
 */
package dranodor.net.manager.nurse;

import com.retrofits.net.listener.ResultListener;

import modulebase.net.req.MBaseReq;
import retrofit2.Call;
import retrofit2.Retrofit;

public class MarkerListRequest extends NurseRequest<MarkerListRequest.Req> {

    /** The star value whose tags are asked for, as "4.0". */
    public static class Req extends MBaseReq {
        /**
         * A string, so the caller formats the number itself, as 4.0.
         */
        public String star;

        {
            service = "smarthos.home.evaluate.tag.list";
        }
    }

    public MarkerListRequest(ResultListener listener) {
        super(listener, new Req());
    }

    @Override
    protected Call<?> call(Retrofit retrofit) {
        return retrofit.create(NurseApi.class).markers(getHeaders(), req);
    }
}
