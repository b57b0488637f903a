/*
 * Retrofit calls for paying with an electronic code: read its prescriptions, pre-settle one, then
 * settle or query it. All three post to the base URL itself, so the body tells the server what is
 * meant, and each call takes its own headers.
 */
package dranodor.net.manager.qrcode;

import java.util.Map;

import dranodor.net.req.nurse.GetInfoQrcodeReq;
import dranodor.net.req.nurse.QrcodePrePayReq;
import dranodor.net.res.nurse.GetInfoQrcodeRes;
import dranodor.net.res.nurse.QrcodeConfirmRes;
import dranodor.net.res.nurse.QrcodePrePayRes;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

/** Electronic-code (e-insurance voucher) payment calls. */
public interface QrcodeApi {

    @POST("./")
    Call<GetInfoQrcodeRes> getInfoQrcode(@HeaderMap Map<String, String> header, @Body GetInfoQrcodeReq bean);

    @POST("./")
    Call<QrcodePrePayRes> qrcodePrePay(@HeaderMap Map<String, String> header, @Body QrcodePrePayReq bean);

    /**
     * Sends the same body type as qrcodePrePay.
     */
    @POST("./")
    Call<QrcodeConfirmRes> qrcodeConfirm(@HeaderMap Map<String, String> header, @Body QrcodePrePayReq bean);
}
