/*
 * Retrofit interface whose three calls all post to the base url itself and differ only in body and
 * reply type; CheckCardManager builds on checkCard.
 */
package modulebase.net.manager.check;

import java.util.Map;

import modulebase.net.req.MBaseReq;
import modulebase.net.req.check.CheckCardReq;
import modulebase.net.res.check.CheckExistRes;
import modulebase.net.res.check.CheckRes;
import modulebase.net.res.check.GetDrugPersonTypeListRes;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

public interface CheckApi {

    @POST("./")
    Call<CheckRes> checkCard(@HeaderMap Map<String, String> header, @Body CheckCardReq bean);

    /**
     * Takes the same CheckCardReq body as checkCard but reads the reply as a CheckExistRes.
     */
    @POST("./")
    Call<CheckExistRes> checkExist(@HeaderMap Map<String, String> header, @Body CheckCardReq bean);

    @POST("./")
    Call<GetDrugPersonTypeListRes> drugPersonTypes(@HeaderMap Map<String, String> header, @Body MBaseReq bean);
}
