/*
 * Retrofit declaration of the home page call; HomeReq has no service initializer, so the service
 * sent is whatever the caller or MBaseReq sets.
 */
package mroom.net.api.home;

import java.util.Map;

import mroom.net.req.home.HomeReq;
import mroom.net.res.account.IndexDataVO;

import modulebase.net.res.MBaseResultObject;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

public interface HomeApi {

    @POST("./")
    Call<MBaseResultObject<IndexDataVO>> homeIndex(@HeaderMap Map<String, String> header, @Body HomeReq bean);
}
