/*
 * Three Retrofit posts to the base url itself ("./"), each with caller headers and a CardReq body;
 * only the service name set in the body tells them apart.
 */
package mpatcard.net;

import java.util.Map;

import modulebase.net.res.MBaseResultObject;
import modulebase.net.res.pat.IllPatRes;
import modulebase.net.res.pat.UserCommonPatRecord;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

public interface CardApi {

    @POST("./")
    Call<MBaseResultObject<IllPatRes>> patients(@HeaderMap Map<String, String> header, @Body CardReq bean);

    @POST("./")
    Call<MBaseResultObject<UserCommonPatRecord>> cards(@HeaderMap Map<String, String> header, @Body CardReq bean);

    @POST("./")
    Call<MBaseResultObject<UserCommonPatRecord>> bind(@HeaderMap Map<String, String> header, @Body CardReq bean);
}
