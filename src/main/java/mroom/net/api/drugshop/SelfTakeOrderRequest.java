/*
 * Sends a self-pickup request for a recipe order and reports the result to the listener given to
 * the constructor. initRequest prepares a DrugShopDetailsReq. setSelfTakeParams fills in the
 * service name, order id and pickup hospital id. doRequest then posts the request with the shared
 * headers and hands back the order object from the response body.
 */
package mroom.net.api.drugshop;

import com.retrofits.net.listener.RequestListener;

import modulebase.net.manager.BaseCallback;
import modulebase.net.manager.BaseManager;
import modulebase.net.res.MBaseResultObject;

import mroom.net.req.drugs.DrugShopDetailsReq;
import mroom.net.res.drugs.RecipeOrderVO;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class SelfTakeOrderRequest extends BaseManager {

    private DrugShopDetailsReq request;

    public SelfTakeOrderRequest(RequestListener listener) {
        super(listener);
    }

    @Override
    protected void initRequest() {
        // The request object is created only once and then reused, so values from an earlier
        // setSelfTakeParams call stay in place if initRequest runs again.
        if (request == null) request = new DrugShopDetailsReq();
        setRequest(request);
    }

    public void setSelfTakeParams(String orderId, String takeHosId) {
        request.service = "smarthos.recipe.order.selftake";
        request.orderId = orderId;
        request.takeHosId = takeHosId;
    }

    @Override
    protected void doRequest(Retrofit retrofit, String url) {
        DrugShopApi api =
                retrofit.create(DrugShopApi.class);
        Call<MBaseResultObject<RecipeOrderVO>> call =
                api.selfTakeOrder(getHeaders(), request);

        call.enqueue(new BaseCallback<MBaseResultObject<RecipeOrderVO>>(this, request, url) {
            @Override
            public Object getData(Response<MBaseResultObject<RecipeOrderVO>> response) {
                return response.body().obj;
            }

            @Override
            public int getFailedWhat(int errorType, String error) {
                // Failure always reports 706 through the base class with the error text, and the
                // incoming errorType is ignored; success is fixed at 705.
                return super.getFailedWhat(706, error);
            }

            @Override
            public int getSuccessWhat(int errorType) {
                return 705;
            }
        });
    }
}
