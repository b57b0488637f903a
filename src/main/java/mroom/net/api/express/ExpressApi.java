/*
 * Retrofit declaration of the delivery tracking call: it posts an ExpressDetailsReq, which fixes
 * its own service, and gets back an ExpressRes with its trace list inside the result envelope.
 */
package mroom.net.api.express;

import java.util.Map;

import mroom.net.req.express.ExpressDetailsReq;
import mroom.net.res.express.ExpressRes;

import modulebase.net.res.MBaseResultObject;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

public interface ExpressApi {

    @POST("./")
    Call<MBaseResultObject<ExpressRes>> expressDetails(@HeaderMap Map<String, String> header, @Body ExpressDetailsReq bean);
}
