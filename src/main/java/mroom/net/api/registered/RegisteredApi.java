/*
 * Retrofit declaration of two registration calls on the same path, told apart only by the service
 * each request body fixes: a patient's registration records and a schedule's numbers.
 */
package mroom.net.api.registered;

import java.util.Map;

import mroom.net.req.registered.NumberReq;
import mroom.net.req.registered.RegistrationRecordReq;
import mroom.net.res.registered.HisOrder;
import mroom.net.res.registered.WsResNum;

import modulebase.net.res.MBaseResultObject;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

public interface RegisteredApi {

    @POST("./")
    Call<MBaseResultObject<HisOrder>> registrationRecords(@HeaderMap Map<String, String> header, @Body RegistrationRecordReq bean);

    /**
     * numbers takes hosid, schid and ampm, and each returned WsResNum carries its own state.
     */
    @POST("./")
    Call<MBaseResultObject<WsResNum>> numbers(@HeaderMap Map<String, String> header, @Body NumberReq bean);
}
