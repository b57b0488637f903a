/*
 * Posts a QrcodePrePayReq tagged with a settlement service name through QrcodeApi.qrcodeConfirm
 * and reports the outcome to a Listener. buildReq must come first, then field setup through
 * getRequest, then doRequest. A QrcodeConfirmRes goes to onSuccess. A null body or a failed call
 * goes to onError with a fixed message.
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

public class QrcodeSettlementTask extends BaseManager {

    /**
     * Created anew by each buildReq call and null until the first one.
     */
    private QrcodePrePayReq request;
    private Listener listener;

    public QrcodeSettlementTask(ResultListener resultListener) {
        super(resultListener);
    }

    @Override
    protected void buildReq() {
        request = new QrcodePrePayReq();
        // This task differs from QrcodeCompleteTask only in this string, since both use the same
        // request type and the same qrcodeConfirm call.
        request.service = "smarthos.yygh.medical.electronic.code.order.settlement";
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
                // Retrofit gives a null body for a non-2xx status, so such replies take the
                // onError branch.
                if (listener != null && response.body()!=null) {
                    Log.e("response = ", new Gson().toJson(response.body()));
                    // The body is passed as Object, so the listener must cast it to
                    // QrcodeConfirmRes.
                    listener.onSuccess(response.body());
                } else if (listener != null) {
                    listener.onError("服务器繁忙，请稍后再试");
                }
            }

            @Override
            public void onFailure(Call<QrcodeConfirmRes> call, Throwable t) {
                // Covers connection errors and unparseable replies. The cause is dropped and only
                // the fixed text is reported.
                if (listener != null)
                    listener.onError("服务器繁忙，请稍后再试");
            }
        });
    }

    public Retrofit createRetrofit(String baseUrl) {
        // A new Gson and Retrofit are built on every send. A null field in the request is written
        // as "name": null because of serializeNulls.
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
     * With a listener set, each send produces exactly one of these calls.
     */
    public interface Listener {
        public void onSuccess(Object object);
        public void onError(String error);
    }
}
