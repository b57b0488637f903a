/*
 * Posts an AddRequirementReq tagged with a discount-info service name through
 * NurseService.getRequirementCouponList. It hands the parsed GetRequirementCouponListRes, or one
 * fixed error message, to a Listener. buildReq has to run before getRequest or doRequest, since
 * both use the request it creates.
 */
package dranodor.net.requirement;

import android.util.Log;

import com.google.gson.Gson;
import com.retrofits.net.listener.ResultListener;

import modulebase.net.common.BaseManager;
import modulebase.net.common.RetrofitHelper;
import modulebase.net.common.UrlConfig;

import dranodor.net.req.nurse2.AddRequirementReq;
import dranodor.net.res.nurse2.GetRequirementCouponListRes;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class DiscountInfoTask extends BaseManager {

    /**
     * Null until buildReq runs. Each buildReq call replaces it and discards fields set earlier.
     */
    private AddRequirementReq request;
    private Listener listener;

    public DiscountInfoTask(ResultListener resultListener) {
        super(resultListener);
    }

    @Override
    protected void buildReq() {
        request = new AddRequirementReq();
        request.service = "smarthos.home.demand.discount.info";
        setBaseReq(request);
    }

    public AddRequirementReq getRequest() {
        return request;
    }

    @Override
    protected void doRequest(Retrofit retrofit, String url) {
        // The retrofit and url arguments are ignored. The Retrofit comes from RetrofitHelper for
        // UrlConfig.BASE_URL, and a new NurseService proxy is created on each send.
        RetrofitHelper.getRetrofit(UrlConfig.BASE_URL).create(NurseService.class).getRequirementCouponList(getHeaders(), request).enqueue(new Callback<GetRequirementCouponListRes>() {
            @Override
            public void onResponse(Call<GetRequirementCouponListRes> call, Response<GetRequirementCouponListRes> response) {
                // Retrofit leaves the body null for a non-2xx status, so an HTTP error ends in
                // onError.
                if (listener != null && response.body()!=null) {
                    Log.e("response = ", new Gson().toJson(response.body()));
                    // Handed over as Object. The listener casts it back to
                    // GetRequirementCouponListRes.
                    listener.onSuccess(response.body());
                } else if (listener != null) {
                    listener.onError("服务器繁忙，请稍后再试");
                }
            }

            @Override
            public void onFailure(Call<GetRequirementCouponListRes> call, Throwable t) {
                // Network errors and unparseable replies land here. If no listener is set, nothing
                // is reported.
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
