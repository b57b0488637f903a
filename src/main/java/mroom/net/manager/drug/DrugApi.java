/*
 * Retrofit declaration of the prescription renewal calls used by the drug managers and activities.
 * All five post to the same relative path, so only the request body's service value tells them
 * apart. Three calls return their own reply classes, addDrugPerson returns the bare MBaseResult,
 * and departDocs wraps YyghYyysVo in MBaseResultObject.
 */
package mroom.net.manager.drug;

import java.util.Map;

import modulebase.net.req.MBaseReq;
import modulebase.net.res.MBaseResult;
import modulebase.net.res.MBaseResultObject;
import mroom.net.req.drug_person.AddDrugPersonReq;
import mroom.net.req.drug_person.GetDrugPersonListReq;
import mroom.net.res.drug_person.GetDrugPersonListRes;
import mroom.net.res.drug_person.GetDrugPersonTipsRes;
import mroom.net.res.drug_person.GetIsTestRes;
import mroom.net.res.registered.YyghYyysVo;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

public interface DrugApi {

    @POST("./")
    Call<GetDrugPersonListRes> drugPersons(@HeaderMap Map<String, String> header, @Body GetDrugPersonListReq bean);

    @POST("./")
    Call<MBaseResult> addDrugPerson(@HeaderMap Map<String, String> header, @Body AddDrugPersonReq bean);

    /**
     * drugPersonTips and isTest take a bare MBaseReq, so their managers set its service after
     * construction.
     */
    @POST("./")
    Call<GetDrugPersonTipsRes> drugPersonTips(@HeaderMap Map<String, String> header, @Body MBaseReq bean);

    @POST("./")
    Call<GetIsTestRes> isTest(@HeaderMap Map<String, String> header, @Body MBaseReq bean);

    /**
     * departDocs also takes a bare MBaseReq; ChooseDepartDocActivity sets that request's service
     * to the department and doctor list.
     */
    @POST("./")
    Call<MBaseResultObject<YyghYyysVo>> departDocs(@HeaderMap Map<String, String> header, @Body MBaseReq bean);
}
