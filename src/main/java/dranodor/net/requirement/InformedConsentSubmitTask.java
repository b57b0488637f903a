/*
 * Posts a RequirementToOrderReq through NurseService.requirementToOrder and delivers the
 * DiseaseRes, or one fixed error message, to a Listener. buildReq creates the request with a
 * demand service name, and switchToOrganization can replace that name. getRequest lets the caller
 * fill in fields, and doRequest sends the request.
 */
package dranodor.net.requirement;

import android.util.Log;

import com.google.gson.Gson;
import com.retrofits.net.listener.ResultListener;

import modulebase.net.common.BaseManager;
import modulebase.net.common.RetrofitHelper;
import modulebase.net.common.UrlConfig;

import dranodor.net.req.nurse2.RequirementToOrderReq;
import dranodor.net.res.nurse.DiseaseRes;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class InformedConsentSubmitTask extends BaseManager {

    /**
     * Null until buildReq runs. A later buildReq call replaces it and resets the service name.
     */
    private RequirementToOrderReq request;
    private Listener listener;

    public InformedConsentSubmitTask(ResultListener resultListener) {
        super(resultListener);
    }

    @Override
    protected void buildReq() {
        request = new RequirementToOrderReq();
        request.service = "smarthos.home.demand.informedconsent.submit";
        setBaseReq(request);
    }

    /**
     * Must be called after buildReq, since request is null before then, and before doRequest. A
     * later buildReq call undoes it.
     */
    public void switchToOrganization() {
        request.service = "smarthos.home.organization.informedconsent.submit";
    }

    public RequirementToOrderReq getRequest() {
        return request;
    }

    @Override
    protected void doRequest(Retrofit retrofit, String url) {
        // The method arguments are ignored, and the Retrofit comes from RetrofitHelper for
        // UrlConfig.BASE_URL.
        RetrofitHelper.getRetrofit(UrlConfig.BASE_URL).create(NurseService.class).requirementToOrder(getHeaders(), request).enqueue(new Callback<DiseaseRes>() {
            @Override
            public void onResponse(Call<DiseaseRes> call, Response<DiseaseRes> response) {
                // Retrofit gives a null body for a non-2xx status, so such a reply goes to
                // onError.
                if (listener != null && response.body()!=null) {
                    Log.e("response = ", new Gson().toJson(response.body()));
                    // Passed as Object. The listener casts it to DiseaseRes.
                    listener.onSuccess(response.body());
                } else if (listener != null) {
                    listener.onError("服务器繁忙，请稍后再试");
                }
            }

            @Override
            public void onFailure(Call<DiseaseRes> call, Throwable t) {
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
