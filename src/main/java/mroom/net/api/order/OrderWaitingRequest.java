/*
 * Requests one page of waiting-order entries for a given hzid, using the paging support of
 * BasePageManager. initRequest creates the OrderWaitingReq once, and setHzid must come after it
 * because it writes into that object. The callback records the response's page data on this
 * manager and then returns the list.
 */
package mroom.net.api.order;

import com.retrofits.net.listener.RequestListener;

import modulebase.net.manager.BaseCallback;
import modulebase.net.manager.BasePageManager;
import modulebase.net.res.MBaseResultObject;

import mroom.net.req.order.OrderWaitingReq;
import mroom.net.res.order.OrderWaitingVo;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class OrderWaitingRequest extends BasePageManager {

    OrderWaitingReq request;

    public OrderWaitingRequest(RequestListener listener) {
        super(listener);
    }

    @Override
    protected void initRequest() {

        if (request == null) request = new OrderWaitingReq();
        setRequest(request);
    }

    public void setHzid(String hzid) {
        request.hzid = hzid;
    }

    @Override
    protected void doRequest(Retrofit retrofit, String url) {
        OrderApi api =
                retrofit.create(OrderApi.class);
        Call<MBaseResultObject<OrderWaitingVo>> call = api.orderWaiting(getHeaders(), request);

        call.enqueue(new BaseCallback<MBaseResultObject<OrderWaitingVo>>(this, request) {

            @Override
            public Object getData(Response<MBaseResultObject<OrderWaitingVo>> response) {
                MBaseResultObject body = response.body();
                // The page info from the body goes to this manager's setPage before the list is
                // returned, so paging state is updated on every successful response; the data
                // handed on is the list, not obj.
                OrderWaitingRequest.this.setPage(body.page);
                return body.list;
            }

            @Override
            public int getSuccessWhat(int errorType) {
                // Both codes are returned directly rather than through super, so the error text is
                // not passed to the base getFailedWhat here.
                return 5454;
            }

            @Override
            public int getFailedWhat(int errorType, String error) {
                return 6446;
            }
        });
    }
}
