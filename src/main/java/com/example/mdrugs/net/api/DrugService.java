/*
 * Declares every drug call as a POST to the base URL. The service field inside each body picks the
 * operation, and the declared return type decides how the reply is parsed. Calls whose bodies need
 * only the user's id share DrugUserReq.
 */
package com.example.mdrugs.net.api;

import com.example.mdrugs.net.req.DrugBuyNowReq;
import com.example.mdrugs.net.req.DrugSubmitOrderReq;
import com.example.mdrugs.net.req.DrugUserReq;
import com.example.mdrugs.net.req.GetTransportFeeReq;
import com.example.mdrugs.net.res.ConfirmOrderRes;
import com.example.mdrugs.net.res.DrugAddToCenterRes.AddToCenter.ShoppingCartInfos.DrugsInfo.Drug;
import com.example.mdrugs.net.res.DrugSubmitOrderRes;
import com.example.mdrugs.net.res.ExpressAddrsRes;
import com.example.mdrugs.net.res.GetHosDrugRes;
import com.example.mdrugs.net.res.GetInstitutionRes;
import com.example.mdrugs.net.res.GetTransportFeeRes;

import java.util.Map;

import modulebase.net.res.MBaseResultObject;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

/** The drug order calls. */
public interface DrugService {

    /**
     * Parsed as MBaseResultObject of Drug, the same Drug type found inside cart groups.
     */
    @POST("./")
    Call<MBaseResultObject<Drug>> drugs(@HeaderMap Map<String, String> header, @Body DrugUserReq bean);

    /**
     * Addresses are read from the body's list by ConfirmOrderApi.
     */
    @POST("./")
    Call<MBaseResultObject<ExpressAddrsRes>> addresses(@HeaderMap Map<String, String> header, @Body DrugUserReq bean);

    /**
     * The reply's obj is a whole cart of the AddToCenter shape, plus freightCollectSwitch.
     */
    @POST("./")
    Call<ConfirmOrderRes> buyNow(@HeaderMap Map<String, String> header, @Body DrugBuyNowReq bean);

    @POST("./")
    Call<GetTransportFeeRes> transportFee(@HeaderMap Map<String, String> header, @Body GetTransportFeeReq bean);

    /**
     * Used with a DrugUserReq, so the body carries only the user's id and the hospital service
     * name.
     */
    @POST("./")
    Call<GetHosDrugRes> hospitals(@HeaderMap Map<String, String> header, @Body DrugUserReq bean);

    @POST("./")
    Call<GetInstitutionRes> institutions(@HeaderMap Map<String, String> header, @Body DrugUserReq bean);

    /**
     * Serves both normal submit and buy-now submit. SubmitOrderApi switches the service, not the
     * method.
     */
    @POST("./")
    Call<DrugSubmitOrderRes> submitOrder(@HeaderMap Map<String, String> header, @Body DrugSubmitOrderReq bean);
}
