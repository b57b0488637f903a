/*
 * Posts a SignValuationPersonReq tagged with an informed-consent info service name through
 * NurseService.signValuationPerson. It passes the SignValuationPRes, or one fixed error message,
 * to a Listener. Calls must come in order: buildReq, then filling fields via getRequest, then
 * doRequest.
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

public class InformedConsentInfoTask extends BaseManager {

    /**
     * Null before buildReq and replaced on every call to it.
     */
    private SignValuationPersonReq request;
    private Listener listener;

    public InformedConsentInfoTask(ResultListener resultListener) {
        super(resultListener);
    }

    @Override
    protected void buildReq() {
        request = new SignValuationPersonReq();
        // InformedContentListTask sends the same request type through the same signValuationPerson
        // call, so this string is all that sets the two apart.
        request.service = "smarthos.home.classification.datail.informedconsent.info";
        setBaseReq(request);
    }

    public SignValuationPersonReq getRequest() {
        return request;
    }

    @Override
    protected void doRequest(Retrofit retrofit, String url) {
        // The retrofit and url parameters go unused. The Retrofit comes from RetrofitHelper for
        // UrlConfig.BASE_URL instead.
        RetrofitHelper.getRetrofit(UrlConfig.BASE_URL).create(NurseService.class).signValuationPerson(getHeaders(), request).enqueue(new Callback<SignValuationPRes>() {
            @Override
            public void onResponse(Call<SignValuationPRes> call, Response<SignValuationPRes> response) {
                // A non-2xx status gives a null body in Retrofit and is reported like a failure.
                if (listener != null && response.body()!=null) {
                    Log.e("response = ", new Gson().toJson(response.body()));
                    listener.onSuccess(response.body());
                } else if (listener != null) {
                    listener.onError("服务器繁忙，请稍后再试");
                }
            }

            @Override
            public void onFailure(Call<SignValuationPRes> call, Throwable t) {
                // Reached on connection errors or when the reply cannot be parsed. The Throwable
                // is not passed on.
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
