/*
 * Sends one GetInfoQrcodeReq through QrcodeApi.getInfoQrcode and reports the outcome to a
 * Listener. buildReq creates the request and sets its service name, the caller fills in other
 * fields through getRequest, and doRequest posts it with the headers from getHeaders. A reply with
 * a body goes to onSuccess. An HTTP error or a failed call goes to onError with one fixed message.
 */
package dranodor.net.qrcode;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.retrofits.net.listener.ResultListener;

import modulebase.net.common.BaseManager;
import modulebase.net.common.UrlConfig;

import dranodor.net.manager.qrcode.QrcodeApi;
import dranodor.net.req.nurse.GetInfoQrcodeReq;
import dranodor.net.res.nurse.GetInfoQrcodeRes;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class GetInfoQrcodeTask extends BaseManager {

    /**
     * Replaced by each buildReq call and null before the first one, so getRequest and doRequest
     * depend on buildReq having run.
     */
    private GetInfoQrcodeReq request;
    /**
     * May stay null, in which case every reply and every failure is dropped without notice.
     */
    private Listener listener;

    public GetInfoQrcodeTask(ResultListener resultListener) {
        super(resultListener);
    }

    @Override
    protected void buildReq() {
        request = new GetInfoQrcodeReq();
        request.service = "smarthos.yygh.medical.electronic.code.order.info";
        setBaseReq(request);
    }

    public GetInfoQrcodeReq getRequest() {
        return request;
    }

    @Override
    protected void doRequest(Retrofit retrofit, String url) {
        // The given Retrofit is not used; this one's Gson keeps null fields
        createRetrofit(UrlConfig.BASE_URL).create(QrcodeApi.class).getInfoQrcode(getHeaders(), request).enqueue(new Callback<GetInfoQrcodeRes>() {
            @Override
            public void onResponse(Call<GetInfoQrcodeRes> call, Response<GetInfoQrcodeRes> response) {
                // Retrofit leaves body() null for a non-2xx status, so an HTTP error reaches
                // onError the same way a network failure does.
                if (listener != null && response.body()!=null) {
                    Log.e("response = ", new Gson().toJson(response.body()));
                    // The body is passed on as Object, so the listener has to cast it back to
                    // GetInfoQrcodeRes.
                    listener.onSuccess(response.body());
                } else if (listener != null) {
                    listener.onError("服务器繁忙，请稍后再试");
                }
            }

            @Override
            public void onFailure(Call<GetInfoQrcodeRes> call, Throwable t) {
                if (listener != null)
                    listener.onError("服务器繁忙，请稍后再试");
            }
        });
    }

    public Retrofit createRetrofit(String baseUrl) {
        // A new Gson and Retrofit are built on every send. With serializeNulls, a request field
        // left null is sent as "name": null instead of being left out of the JSON.
        Gson gson = new GsonBuilder()
                .serializeNulls()//序列化null
                .create();
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * When a listener is set, each send ends in exactly one of these two calls.
     */
    public interface Listener {
        public void onSuccess(Object object);

        public void onError(String error);
    }
}
