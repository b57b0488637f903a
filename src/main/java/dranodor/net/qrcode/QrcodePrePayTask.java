/*
 * Posts a QrcodePrePayReq tagged with a pre-settlement service name through QrcodeApi.qrcodePrePay
 * and reports the outcome to a Listener. buildReq creates the request, getRequest lets the caller
 * fill it in, and doRequest sends it with getHeaders on a Retrofit from createRetrofit. The caller
 * gets either a QrcodePrePayRes in onSuccess or one fixed message in onError.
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
import dranodor.net.res.nurse.QrcodePrePayRes;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class QrcodePrePayTask extends BaseManager {

    /**
     * Null before buildReq and replaced by each call to it. QrcodeCompleteTask and
     * QrcodeSettlementTask reuse this same request type.
     */
    private QrcodePrePayReq request;
    private Listener listener;

    public QrcodePrePayTask(ResultListener resultListener) {
        super(resultListener);
    }

    @Override
    protected void buildReq() {
        request = new QrcodePrePayReq();
        // This is the only value set here. Any other field must be filled through getRequest
        // before doRequest runs.
        request.service = "smarthos.yygh.medical.electronic.code.order.pre.settlement";
        setBaseReq(request);
    }

    public QrcodePrePayReq getRequest() {
        return request;
    }

    @Override
    protected void doRequest(Retrofit retrofit, String url) {
        // The given Retrofit is not used; this one's Gson keeps null fields
        createRetrofit(UrlConfig.BASE_URL).create(QrcodeApi.class).qrcodePrePay(getHeaders(), request).enqueue(new Callback<QrcodePrePayRes>() {
            @Override
            public void onResponse(Call<QrcodePrePayRes> call, Response<QrcodePrePayRes> response) {
                // An unsuccessful HTTP status leaves body() null in Retrofit, so it falls through
                // to onError.
                if (listener != null && response.body()!=null) {
                    Log.e("response = ", new Gson().toJson(response.body()));
                    // Handed over as Object. The listener casts it to QrcodePrePayRes.
                    listener.onSuccess(response.body());
                } else if (listener != null) {
                    listener.onError("服务器繁忙，请稍后再试");
                }
            }

            @Override
            public void onFailure(Call<QrcodePrePayRes> call, Throwable t) {
                // Network errors and replies Gson cannot parse end here. Without a listener
                // nothing is reported.
                if (listener != null)
                    listener.onError("服务器繁忙，请稍后再试");
            }
        });
    }

    public Retrofit createRetrofit(String baseUrl) {
        // Each send builds a fresh Gson and Retrofit. serializeNulls writes a null request field
        // as "name": null instead of omitting it.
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
     * When a listener is set, one of these two methods is called once per send.
     */
    public interface Listener {
        public void onSuccess(Object object);

        public void onError(String error);
    }
}
