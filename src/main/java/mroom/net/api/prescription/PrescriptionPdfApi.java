/*
 * Retrofit declaration of the prescription PDF call: it posts a PrescriptionsPdfReq and gets back
 * a plain String as the envelope's object.
 */
package mroom.net.api.prescription;

import java.util.Map;

import mroom.net.req.prescription.PrescriptionsPdfReq;

import modulebase.net.res.MBaseResultObject;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

public interface PrescriptionPdfApi {

    @POST("./")
    Call<MBaseResultObject<String>> prescriptionsPdf(@HeaderMap Map<String, String> header, @Body PrescriptionsPdfReq bean);
}
