/*
 * Fetches express delivery details and returns the response's obj field to the listener.
 * initRequest builds a fresh ExpressDetailsReq each time it runs, discarding earlier values, and
 * doRequest sends it with the shared headers through ExpressApi.
 */
package mroom.net.api.express;

import com.retrofits.net.listener.RequestListener;

import modulebase.net.manager.BaseCallback;
import modulebase.net.manager.BaseManager;
import modulebase.net.res.MBaseResultObject;

import mroom.net.req.express.ExpressDetailsReq;
import mroom.net.res.express.ExpressRes;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class ExpressDetailsRequest extends BaseManager {

    private ExpressDetailsReq request;

    public ExpressDetailsRequest(RequestListener listener) {
        super(listener);
    }

    @Override
    protected void initRequest() {
        request = new ExpressDetailsReq();
        setRequest(request);
    }

    @Override
    protected void doRequest(Retrofit retrofit, String url) {
        ExpressApi api =
                retrofit.create(ExpressApi.class);
        Call<MBaseResultObject<ExpressRes>> call = api.expressDetails(getHeaders(), request);

        // This callback is built without the url argument, unlike the drug-shop and pay managers.
        call.enqueue(new BaseCallback<MBaseResultObject<ExpressRes>>(this, request) {

            @Override
            public Object getData(Response<MBaseResultObject<ExpressRes>> response) {
                return response.body().obj;
            }

            @Override
            public int getSuccessWhat(int errorType) {
                // Only the success code is overridden, to 1000; failures fall through to whatever
                // BaseCallback reports by default.
                return super.getSuccessWhat(1000);
            }
        });
    }
}
