/*
 * Declares the single POST used for care recipients. The body's service field, not the path, picks
 * list, delete or save.
 */
package com.elvitec.pat.msupportworker.net.manager;

import com.elvitec.pat.msupportworker.net.req.ServiceListReq;
import com.elvitec.pat.msupportworker.net.res.PatientListRes;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

/** The care recipient calls. */
public interface PatientService {

    /**
     * "./" resolves against the Retrofit base URL, so every call goes to the same endpoint.
     */
    @POST("./")
    Call<PatientListRes> patients(@HeaderMap Map<String, String> header, @Body ServiceListReq bean);
}
