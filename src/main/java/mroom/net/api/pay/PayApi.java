/*
 * Retrofit declaration of the two prescription payment calls; both post to the same path, and each
 * request fixes its own service. RecipePayReadyRes and RecipePayReq both carry a payId field.
 */
package mroom.net.api.pay;

import java.util.Map;

import mroom.net.req.pay.RecipePayReadyReq;
import mroom.net.req.pay.RecipePayReq;
import mroom.net.res.pay.PayRes;
import mroom.net.res.pay.RecipePayReadyRes;

import modulebase.net.res.MBaseResultObject;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

public interface PayApi {

    @POST("./")
    Call<MBaseResultObject<RecipePayReadyRes>> recipePayReady(@HeaderMap Map<String, String> header, @Body RecipePayReadyReq bean);

    /**
     * recipePay returns PayRes directly rather than inside MBaseResultObject, since PayRes itself
     * extends MBaseResult and holds the charge fields at its top level.
     */
    @POST("./")
    Call<PayRes> recipePay(@HeaderMap Map<String, String> header, @Body RecipePayReq bean);
}
