/*
 * Loads one push message or marks it read, whichever the service in PatMessageReq names. buildReq
 * creates the request, and the caller fills it through getReq. The reply goes to the Callback as a
 * PatMessageDetailsRes, or as the fixed busy message. The callback is used without a null check,
 * so setOnResultBackListener must run before the reply arrives.
 */
package dranodor.net.manager.nurse;

import com.retrofits.net.listener.ResultListener;

import java.util.Map;

import dranodor.net.req.nurse.PatMessageReq;
import dranodor.net.res.nurse.PatMessageDetailsRes;
import modulebase.net.common.BaseManager;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

/** Loads one push message, or marks it read (the update service). */
public class PatMessageRequest extends BaseManager {

    interface Api {
        @POST("./")
        Call<PatMessageDetailsRes> message(@HeaderMap Map<String, String> header, @Body PatMessageReq bean);
    }

    public interface Callback {
        void onSuccess(Object o);

        void onFailure(String error);
    }

    private PatMessageReq req;
    private Callback callback;

    public PatMessageRequest(ResultListener listener) {
        super(listener);
    }

    @Override
    protected void buildReq() {
        req = new PatMessageReq();
        setBaseReq(req);
    }

    public PatMessageReq getReq() {
        return req;
    }

    public void setOnResultBackListener(Callback callback) {
        this.callback = callback;
    }

    @Override
    protected void doRequest(Retrofit retrofit, String url) {
        // Both services use the same message call, so the reply is parsed as PatMessageDetailsRes
        // even for the read update.
        retrofit.create(Api.class).message(getHeaders(), req).enqueue(new retrofit2.Callback<PatMessageDetailsRes>() {
            @Override
            public void onResponse(Call<PatMessageDetailsRes> call, Response<PatMessageDetailsRes> response) {
                // A null body, which Retrofit gives for unsuccessful HTTP codes, is reported with
                // the same message as a network failure.
                if (response.body() != null) {
                    callback.onSuccess(response.body());
                } else {
                    callback.onFailure("服务器繁忙，请稍后再试");
                }
            }

            @Override
            public void onFailure(Call<PatMessageDetailsRes> call, Throwable t) {
                callback.onFailure("服务器繁忙，请稍后再试");
            }
        });
    }
}
