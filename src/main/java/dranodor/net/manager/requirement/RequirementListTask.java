/*
 * Loads the user's open demand with the same request type and flow as DemandOperationTask.
 * buildReq makes a new request whose service asks for the list, and doRequest posts it through
 * NurseService.getRequirementList. The reply goes only to the Listener set here, not to the
 * ResultListener given to the constructor.
 */
package dranodor.net.manager.requirement;

import com.retrofits.net.listener.ResultListener;

import dranodor.net.req.nurse2.AddRequirementReq;
import dranodor.net.requirement.NurseService;
import dranodor.net.res.nurse2.GetRequirementListRes;
import modulebase.net.common.BaseManager;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/** Loads the user's open demand; the Listener gets the GetRequirementListRes or an error text. */
public class RequirementListTask extends BaseManager {

    private AddRequirementReq request;
    /**
     * Dereferenced without a check in both callbacks, so set it before the call completes.
     */
    private Listener listener;

    public RequirementListTask(ResultListener resultListener) {
        super(resultListener);
    }

    @Override
    protected void buildReq() {
        request = new AddRequirementReq();
        request.service = "smarthos.home.demand.list";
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
        retrofit.create(NurseService.class).getRequirementList(getHeaders(), request).enqueue(new Callback<GetRequirementListRes>() {
            @Override
            public void onResponse(Call<GetRequirementListRes> call, Response<GetRequirementListRes> response) {
                // A null body means a non-2xx status or an empty reply, and is reported like a
                // transport failure.
                if (response.body() != null) {
                    listener.onSuccess(response.body());
                } else {
                    listener.onError("服务器繁忙，请稍后再试");
                }
            }

            @Override
            public void onFailure(Call<GetRequirementListRes> call, Throwable t) {
                listener.onError("服务器繁忙，请稍后再试");
            }
        });
    }

    public interface Listener {
        void onSuccess(Object obj);

        void onError(String error);
    }
}
