/*
 * Declares the Retrofit calls used by the nurse requests. Each one is a POST to ./, which resolves
 * to the base URL, so the service string inside each body is what selects the server operation.
 * The caller supplies headers on every call, and each method names the reply type Retrofit parses
 * the body into.
 */
package dranodor.net.manager.nurse;

import java.util.Map;

import dranodor.net.manager.nurse2.station.InstitutionApi;
import dranodor.net.req.nurse.AddPatientReq;
import dranodor.net.req.nurse.OrderDrawbackReq;
import dranodor.net.req.nurse.OrderEvaluateReq;
import dranodor.net.req.nurse.ServiceEvaluationReq;
import dranodor.net.res.nurse.AddressListRes;
import dranodor.net.res.nurse.NurseEvaluateMarkerRes;
import dranodor.net.res.nurse.NurseFunBackRes;
import dranodor.net.res.nurse.PatTypeListRes;
import dranodor.net.res.nurse.RelationshipRes;
import dranodor.net.res.nurse.ServiceEvaluationRes;
import dranodor.net.res.nurse2.GetInstitutionRes;
import modulebase.net.req.MBaseReq;
import modulebase.net.res.MBaseResultObject;
import modulebase.net.res.doc.DocRes;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

/** The nurse-service calls: doctors, evaluations, refunds and patients. */
public interface NurseApi {

    @POST("./")
    Call<MBaseResultObject<DocRes>> docList(@HeaderMap Map<String, String> header, @Body DocListRequest.Req bean);

    @POST("./")
    Call<ServiceEvaluationRes> evaluations(@HeaderMap Map<String, String> header, @Body ServiceEvaluationReq bean);

    @POST("./")
    Call<NurseEvaluateMarkerRes> markers(@HeaderMap Map<String, String> header, @Body MarkerListRequest.Req bean);

    /**
     * evaluate and drawback both parse into AddressListRes; only their body types tell the two
     * calls apart.
     */
    @POST("./")
    Call<AddressListRes> evaluate(@HeaderMap Map<String, String> header, @Body OrderEvaluateReq bean);

    @POST("./")
    Call<NurseFunBackRes> refundNotice(@HeaderMap Map<String, String> header, @Body RefundTipsRequest.Req bean);

    @POST("./")
    Call<AddressListRes> drawback(@HeaderMap Map<String, String> header, @Body OrderDrawbackReq bean);

    /**
     * relationships and patTypes both take a bare MBaseReq, whose service alone picks the list
     * returned.
     */
    @POST("./")
    Call<RelationshipRes> relationships(@HeaderMap Map<String, String> header, @Body MBaseReq bean);

    @POST("./")
    Call<PatTypeListRes> patTypes(@HeaderMap Map<String, String> header, @Body MBaseReq bean);

    @POST("./")
    Call<GetInstitutionRes> institutions(@HeaderMap Map<String, String> header, @Body InstitutionApi.Req bean);

    /**
     * Shared by AddPatientApi and EditPatientApi; the add or modify service in the body decides
     * which one is done.
     */
    @POST("./")
    Call<RelationshipRes> savePatient(@HeaderMap Map<String, String> header, @Body AddPatientReq bean);
}
