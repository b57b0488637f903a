/*
 * Sends one change to the user's demand and hands the parsed answer to a Listener. buildReq
 * creates a fresh request with its service set, so getRequest returns null until buildReq has run.
 * The caller fills the operation fields on that request. doRequest posts it through
 * NurseService.addRequirement.
 */
package dranodor.net.manager.requirement;

import com.retrofits.net.listener.ResultListener;

import dranodor.net.req.nurse2.AddRequirementReq;
import dranodor.net.requirement.NurseService;
import dranodor.net.res.nurse.DiseaseRes;
import modulebase.net.common.BaseManager;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Changes the user's demand by operType: "single" drops one patient's service (userServiceId),
 * "all" clears it, "time" sets doorDate, "address" sets addressId. The Listener gets the DiseaseRes.
 */
public class DemandOperationTask extends BaseManager {

    /**
     * Replaced on every buildReq call, so fields set on an older instance are lost.
     */
    private AddRequirementReq request;
    /**
     * Must be set before the reply arrives: both callbacks call it with no null check.
     */
    private Listener listener;

    public DemandOperationTask(ResultListener resultListener) {
        super(resultListener);
    }

    @Override
    protected void buildReq() {
        request = new AddRequirementReq();
        request.service = "smarthos.home.demand.operation";
        setBaseReq(request);
    }

    public AddRequirementReq getRequest() {
        return request;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    protected void doRequest(Retrofit retrofit, String url) {
        retrofit.create(NurseService.class).addRequirement(getHeaders(), request).enqueue(new Callback<DiseaseRes>() {
            @Override
            public void onResponse(Call<DiseaseRes> call, Response<DiseaseRes> response) {
                // Retrofit gives a null body for a non-2xx status or an empty reply; that case
                // gets the same text as a network failure.
                if (response.body() != null) {
                    listener.onSuccess(response.body());
                } else {
                    listener.onError("服务器繁忙，请稍后再试");
                }
            }

            @Override
            public void onFailure(Call<DiseaseRes> call, Throwable t) {
                listener.onError("服务器繁忙，请稍后再试");
            }
        });
    }

    public interface Listener {
        void onSuccess(Object obj);

        void onError(String error);
    }
}
