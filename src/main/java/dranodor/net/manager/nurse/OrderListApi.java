/*
 * Checks a hospital pay code with one POST. buildReq creates the GetOrderListReq, which the caller
 * fills through getReq or getRequest. doRequest sends it and hands the parsed VarifyHosPayCodeRes
 * to onSuccess, or the fixed busy message to onError. The callback is called without a null check,
 * so setListener has to run before a reply arrives.
 */
package dranodor.net.manager.nurse;

import com.retrofits.net.listener.ResultListener;

import java.util.Map;

import dranodor.net.req.nurse.GetOrderListReq;
import dranodor.net.res.nurse.VarifyHosPayCodeRes;
import modulebase.net.common.BaseManager;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

/** Checks a hospital pay code; the answer goes to the VerifyCallback. */
public class OrderListApi extends BaseManager {

    interface Api {
        @POST("./")
        Call<VarifyHosPayCodeRes> verify(@HeaderMap Map<String, String> header, @Body GetOrderListReq bean);
    }

    public interface VerifyCallback {
        void onSuccess(Object data);

        void onError(String error);
    }

    private GetOrderListReq req;
    private VerifyCallback callback;

    public OrderListApi(ResultListener listener) {
        super(listener);
    }

    @Override
    protected void buildReq() {
        req = new GetOrderListReq();
        // Registers the new request with the base through setBaseReq, as the nurse requests do in
        // their constructors.
        setBaseReq(req);
    }

    public GetOrderListReq getRequest() {
        return req;
    }

    public GetOrderListReq getReq() {
        return req;
    }

    public void setListener(VerifyCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void doRequest(Retrofit retrofit, String url) {
        retrofit.create(Api.class).verify(getHeaders(), req).enqueue(new Callback<VarifyHosPayCodeRes>() {
            @Override
            public void onResponse(Call<VarifyHosPayCodeRes> call, Response<VarifyHosPayCodeRes> response) {
                if (response.body() != null) {
                    callback.onSuccess(response.body());
                } else {
                    callback.onError("服务器繁忙，请稍后再试");
                }
            }

            @Override
            public void onFailure(Call<VarifyHosPayCodeRes> call, Throwable t) {
                // Network failures and empty bodies give the caller the same message; the
                // Throwable is not passed on.
                callback.onError("服务器繁忙，请稍后再试");
            }
        });
    }
}
