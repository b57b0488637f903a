/*
 * Posts a bare MBaseReq with a fixed service name, built in buildReq during construction, through
 * its nested CheckApi. setOnResultListener must be called before request(), because both callbacks
 * use the listener without a null check. A body with any code is handed over as it is. A missing
 * body is routed through onFailure, so it and a network error produce the same message.
 */
package modulebase.net.common.check;

import com.retrofits.net.listener.ResultListener;

import java.util.Map;

import modulebase.net.common.BaseManager;
import modulebase.net.req.MBaseReq;
import modulebase.net.res.check.CheckPrivateUrlRes;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

/** Loads the user agreement and the log-in tips; the reply (any code) goes to onSuccess, no reply to onFailure. */
public class CheckPrivateUrlManager extends BaseManager {

    public interface OnResultListener {
        void onSuccess(Object response);

        void onFailure(String error);
    }

    interface CheckApi {
        @POST("./")
        Call<CheckPrivateUrlRes> check(@HeaderMap Map<String, String> header, @Body MBaseReq bean);
    }

    private OnResultListener listener;

    public CheckPrivateUrlManager(ResultListener resultListener) {
        super(resultListener);
    }

    @Override
    protected void buildReq() {
        // Only the service field is filled. The request is stored through setBaseReq because
        // buildReq runs from the base constructor.
        MBaseReq req = new MBaseReq();
        req.service = "smarthos.system.private.url";
        setBaseReq(req);
    }

    public void setOnResultListener(OnResultListener listener) {
        this.listener = listener;
    }

    @Override
    protected void doRequest(Retrofit retrofit, String url) {
        retrofit.create(CheckApi.class).check(getHeaders(), baseReq).enqueue(new Callback<CheckPrivateUrlRes>() {
            @Override
            public void onResponse(Call<CheckPrivateUrlRes> call, Response<CheckPrivateUrlRes> response) {
                if (response.body() != null) {
                    listener.onSuccess(response.body());
                } else {
                    // onFailure never reads the throwable, which is why null can be passed here.
                    onFailure(call, null);
                }
            }

            @Override
            public void onFailure(Call<CheckPrivateUrlRes> call, Throwable t) {
                listener.onFailure("服务器繁忙，请稍后再试");
            }
        });
    }
}
