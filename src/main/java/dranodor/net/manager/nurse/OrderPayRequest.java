/*
 * Fetches payment data for an order. buildReq creates the OrderReq, and the caller fills it
 * through getReq and calls doRequest. The reply reaches the OrderPayCallback as an OrderPayAliRes,
 * or as the fixed busy message. The callback is called without a null check, so setCallback must
 * come before the answer.
 */
package dranodor.net.manager.nurse;

import com.retrofits.net.listener.ResultListener;

import java.util.Map;

import dranodor.net.req.nurse.OrderReq;
import dranodor.net.res.nurse.OrderPayAliRes;
import modulebase.net.common.BaseManager;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

/** Asks for an order's pay data (OrderReq's service names the kind of order). */
public class OrderPayRequest extends BaseManager {

    interface Api {
        @POST("./")
        Call<OrderPayAliRes> pay(@HeaderMap Map<String, String> header, @Body OrderReq bean);
    }

    public interface OrderPayCallback {
        void onSuccess(Object data);

        void onFailure(String msg);
    }

    private OrderReq req;
    private OrderPayCallback callback;

    public OrderPayRequest(ResultListener listener) {
        super(listener);
    }

    @Override
    protected void buildReq() {
        req = new OrderReq();
        // The new OrderReq is handed to setBaseReq; its service field decides which kind of order
        // the pay data is for.
        setBaseReq(req);
    }

    public OrderReq getReq() {
        return req;
    }

    public void setCallback(OrderPayCallback callback) {
        this.callback = callback;
    }

    public void doRequest() {
        request();
    }

    @Override
    protected void doRequest(Retrofit retrofit, String url) {
        retrofit.create(Api.class).pay(getHeaders(), req).enqueue(new Callback<OrderPayAliRes>() {
            @Override
            public void onResponse(Call<OrderPayAliRes> call, Response<OrderPayAliRes> response) {
                // A null body, which Retrofit gives for unsuccessful HTTP codes, is treated like a
                // network failure.
                if (response.body() != null) {
                    callback.onSuccess(response.body());
                } else {
                    callback.onFailure("服务器繁忙，请稍后再试");
                }
            }

            @Override
            public void onFailure(Call<OrderPayAliRes> call, Throwable t) {
                callback.onFailure("服务器繁忙，请稍后再试");
            }
        });
    }
}
