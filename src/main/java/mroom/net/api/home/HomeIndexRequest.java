/*
 * Loads the patient home-page data and hands the IndexDataVO from the response body to the
 * listener. initRequest prepares a HomeReq with a fixed service name and appHosId. doRequest sends
 * it through HomeApi, mapping success to 310 and failure to 320.
 */
package mroom.net.api.home;

import com.retrofits.net.listener.RequestListener;

import modulebase.net.manager.BaseCallback;
import modulebase.net.manager.BaseManager;
import modulebase.net.res.MBaseResultObject;

import mroom.net.req.home.HomeReq;
import mroom.net.res.account.IndexDataVO;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class HomeIndexRequest extends BaseManager {

    private HomeReq request;

    public HomeIndexRequest(RequestListener listener) {
        super(listener);
    }

    @Override
    protected void initRequest() {
        // The HomeReq is kept across calls, but its service name and appHosId are rewritten every
        // time initRequest runs, so any values set on them beforehand are overwritten.
        if (request == null) request = new HomeReq();
        request.service = "smarthos.user.pat.index";
        request.appHosId = "1400000000";
        setRequest(request);
    }

    @Override
    protected void doRequest(Retrofit retrofit, String url) {
        HomeApi api =
                retrofit.create(HomeApi.class);
        Call<MBaseResultObject<IndexDataVO>> call = api.homeIndex(getHeaders(), request);
        call.enqueue(new BaseCallback<MBaseResultObject<IndexDataVO>>(this, request) {
            @Override
            public Object getData(Response<MBaseResultObject<IndexDataVO>> response) {
                return response.body().obj;
            }

            @Override
            public int getSuccessWhat(int errorType) {
                return super.getSuccessWhat(310);
            }

            @Override
            public int getFailedWhat(int errorType, String error) {
                return super.getFailedWhat(320, error);
            }
        });
    }
}
