/*
 * Posts a SignValuationPersonReq tagged with an informed-content list service name through
 * NurseService.signValuationPerson and reports the SignValuationPRes to a Listener.
 * switchToOrganization can change the service name after buildReq. Any non-2xx reply or failed
 * call ends in onError with one fixed message.
 */
package dranodor.net.requirement;

import android.util.Log;

import com.google.gson.Gson;
import com.retrofits.net.listener.ResultListener;

import modulebase.net.common.BaseManager;
import modulebase.net.common.RetrofitHelper;
import modulebase.net.common.UrlConfig;

import dranodor.net.req.nurse2.SignValuationPersonReq;
import dranodor.net.res.nurse2.SignValuationPRes;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class InformedContentListTask extends BaseManager {

    /**
     * Null until buildReq runs. Each buildReq call creates a new object and discards earlier field
     * values.
     */
    private SignValuationPersonReq request;
    private Listener listener;

    public InformedContentListTask(ResultListener resultListener) {
        super(resultListener);
    }

    @Override
    protected void buildReq() {
        request = new SignValuationPersonReq();
        request.service = "smarthos.home.demand.informedcontent.list";
        setBaseReq(request);
    }

    /**
     * Needs buildReq to have run first, or request is still null. Calling buildReq again
     * afterwards restores the demand service name.
     */
    public void switchToOrganization() {
        request.service = "smarthos.home.organization.informedcontent.list";
    }

    public SignValuationPersonReq getRequest() {
        return request;
    }

    @Override
    protected void doRequest(Retrofit retrofit, String url) {
        // The passed retrofit and url are not used, and the Retrofit comes from RetrofitHelper for
        // UrlConfig.BASE_URL.
        RetrofitHelper.getRetrofit(UrlConfig.BASE_URL).create(NurseService.class).signValuationPerson(getHeaders(), request).enqueue(new Callback<SignValuationPRes>() {
            @Override
            public void onResponse(Call<SignValuationPRes> call, Response<SignValuationPRes> response) {
                // Retrofit leaves body() null for a non-2xx status, so the else branch handles
                // HTTP errors.
                if (listener != null && response.body()!=null) {
                    Log.e("response = ", new Gson().toJson(response.body()));
                    listener.onSuccess(response.body());
                } else if (listener != null) {
                    listener.onError("服务器繁忙，请稍后再试");
                }
            }

            @Override
            public void onFailure(Call<SignValuationPRes> call, Throwable t) {
                // Connection errors and unparseable replies end here. The cause is not handed on.
                if (listener != null)
                    listener.onError("服务器繁忙，请稍后再试");
            }
        });
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        public void onSuccess(Object object);

        public void onError(String error);
    }
}
