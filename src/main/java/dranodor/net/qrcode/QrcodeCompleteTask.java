/*
 * Posts a QrcodePrePayReq tagged with an order-complete service name through
 * QrcodeApi.qrcodeConfirm and reports the outcome to a Listener. Calls must come in order:
 * buildReq, then field setup via getRequest, then doRequest. The QrcodeConfirmRes reaches
 * onSuccess, and a missing body or failed call reaches onError with one fixed message.
 */
package dranodor.net.qrcode;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.retrofits.net.listener.ResultListener;

import modulebase.net.common.BaseManager;
import modulebase.net.common.UrlConfig;

import dranodor.net.manager.qrcode.QrcodeApi;
import dranodor.net.req.nurse.QrcodePrePayReq;
import dranodor.net.res.nurse.QrcodeConfirmRes;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class QrcodeCompleteTask extends BaseManager {

    /**
     * Null until buildReq runs. Each buildReq call swaps in a new object, so fields set earlier
     * through getRequest are lost.
     */
    private QrcodePrePayReq request;
    private Listener listener;

    public QrcodeCompleteTask(ResultListener resultListener) {
        super(resultListener);
    }

    @Override
    protected void buildReq() {
        request = new QrcodePrePayReq();
        // QrcodeSettlementTask sends the same request type through the same qrcodeConfirm call, so
        // this string is the only thing that sets the two tasks apart.
        request.service = "smarthos.yygh.medical.electronic.order.complete";
        setBaseReq(request);
    }

    public QrcodePrePayReq getRequest() {
        return request;
    }

    @Override
    protected void doRequest(Retrofit retrofit, String url) {
        // The given Retrofit is not used; this one's Gson keeps null fields
        createRetrofit(UrlConfig.BASE_URL).create(QrcodeApi.class).qrcodeConfirm(getHeaders(), request).enqueue(new Callback<QrcodeConfirmRes>() {
            @Override
            public void onResponse(Call<QrcodeConfirmRes> call, Response<QrcodeConfirmRes> response) {
                // A null body, which Retrofit gives for a non-2xx status, is handled like a
                // failure.
                if (listener != null && response.body()!=null) {
                    // This default Gson omits null fields, so the logged text can show fewer
                    // fields than the request converter would write.
                    Log.e("response = ", new Gson().toJson(response.body()));
                    listener.onSuccess(response.body());
                } else if (listener != null) {
                    listener.onError("服务器繁忙，请稍后再试");
                }
            }

            @Override
            public void onFailure(Call<QrcodeConfirmRes> call, Throwable t) {
                // Also reached when the reply cannot be parsed into a QrcodeConfirmRes. The
                // Throwable is not passed on.
                if (listener != null)
                    listener.onError("服务器繁忙，请稍后再试");
            }
        });
    }

    public Retrofit createRetrofit(String baseUrl) {
        // A new converter and Retrofit are built per send. With serializeNulls, a null request
        // field goes out as "name": null rather than being dropped.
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
     * With a listener set, each send ends in exactly one of these calls.
     */
    public interface Listener {
        public void onSuccess(Object object);
        public void onError(String error);
    }
}
