/*
 * Asks again for the payment data of an order already placed. buildReq creates the OrderRepayReq,
 * the caller fills it through getReq, and doRequest() starts the request. The reply parses into
 * OrderPayAliRes, the same type OrderPayRequest uses, and goes to the OrderRepayCallback.
 */
package dranodor.net.manager.nurse;

import com.retrofits.net.listener.ResultListener;

import java.util.Map;

import dranodor.net.req.nurse.OrderRepayReq;
import dranodor.net.res.nurse.OrderPayAliRes;
import modulebase.net.common.BaseManager;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

/** Asks again for the pay data of an existing nurse order. */
public class OrderRepayRequest extends BaseManager {

    interface Api {
        @POST("./")
        Call<OrderPayAliRes> repay(@HeaderMap Map<String, String> header, @Body OrderRepayReq bean);
    }

    public interface OrderRepayCallback {
        void onSuccess(Object data);

        void onFailure(String msg);
    }

    private OrderRepayReq req;
    private OrderRepayCallback callback;

    public OrderRepayRequest(ResultListener listener) {
        super(listener);
    }

    @Override
    protected void buildReq() {
        req = new OrderRepayReq();
        setBaseReq(req);
    }

    public OrderRepayReq getReq() {
        return req;
    }

    /**
     * Must be set before the reply arrives, because both paths below call it without a null check.
     */
    public void setCallback(OrderRepayCallback callback) {
        this.callback = callback;
    }

    public void doRequest() {
        request();
    }

    @Override
    protected void doRequest(Retrofit retrofit, String url) {
        retrofit.create(Api.class).repay(getHeaders(), req).enqueue(new Callback<OrderPayAliRes>() {
            @Override
            public void onResponse(Call<OrderPayAliRes> call, Response<OrderPayAliRes> response) {
                if (response.body() != null) {
                    callback.onSuccess(response.body());
                } else {
                    callback.onFailure("服务器繁忙，请稍后再试");
                }
            }

            @Override
            public void onFailure(Call<OrderPayAliRes> call, Throwable t) {
                // Network errors get the same fixed message as an empty body, and the Throwable is
                // dropped.
                callback.onFailure("服务器繁忙，请稍后再试");
            }
        });
    }
}
