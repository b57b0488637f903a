/*
 * Retrofit declaration of the self-pickup order call: it posts a DrugShopDetailsReq with the
 * caller's headers and gets back a RecipeOrderVO inside the common result envelope.
 */
package mroom.net.api.drugshop;

import java.util.Map;

import mroom.net.req.drugs.DrugShopDetailsReq;
import mroom.net.res.drugs.RecipeOrderVO;

import modulebase.net.res.MBaseResultObject;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

public interface DrugShopApi {

    @POST("./")
    Call<MBaseResultObject<RecipeOrderVO>> selfTakeOrder(@HeaderMap Map<String, String> header, @Body DrugShopDetailsReq bean);
}
