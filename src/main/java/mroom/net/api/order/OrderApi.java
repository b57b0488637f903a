/*
 * Retrofit declaration of the waiting-orders call: it posts an OrderWaitingReq, which adds nothing
 * to MyOrdersReq, and gets back an OrderWaitingVo in the result envelope.
 */
package mroom.net.api.order;

import java.util.Map;

import mroom.net.req.order.OrderWaitingReq;
import mroom.net.res.order.OrderWaitingVo;

import modulebase.net.res.MBaseResultObject;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

public interface OrderApi {

    @POST("./")
    Call<MBaseResultObject<OrderWaitingVo>> orderWaiting(@HeaderMap Map<String, String> header, @Body OrderWaitingReq bean);
}
