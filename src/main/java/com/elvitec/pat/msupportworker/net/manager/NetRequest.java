/*
 * Sends one care-recipient request through PatientService and reports the outcome to a single
 * OnRequestListener. Callers fill getReq(), set the listener and then call doRequest. The base
 * request() then reaches the overriding doRequest(Retrofit, url). A reply with no body takes the
 * same path as a network failure, so the listener sees one fixed message for both.
 */
package com.elvitec.pat.msupportworker.net.manager;

import com.elvitec.pat.msupportworker.net.req.ServiceListReq;
import com.elvitec.pat.msupportworker.net.res.PatientListRes;
import com.retrofits.net.listener.ResultListener;

import modulebase.net.common.BaseManager;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/** Sends getReq() (list by default; setDeleteMode deletes); a reply goes to onSuccess, none to onFailed. */
public class NetRequest extends BaseManager {

    public interface OnRequestListener {
        void onSuccess(Object response);

        void onFailed(String error);
    }

    /**
     * One request body per NetRequest. Its service starts as list, and setDeleteMode or a direct
     * assignment replaces it. Whatever value is set last before doRequest is sent.
     */
    private final ServiceListReq req = new ServiceListReq();
    private OnRequestListener listener;

    public NetRequest(ResultListener owner) {
        super(owner);
    }

    public ServiceListReq getReq() {
        return req;
    }

    public void setDeleteMode() {
        req.service = "smarthos.carer.patient.delete";
    }

    public void setOnRequestListener(OnRequestListener listener) {
        this.listener = listener;
    }

    public void doRequest() {
        request();
    }

    @Override
    protected void doRequest(Retrofit retrofit, String url) {
        retrofit.create(PatientService.class).patients(getHeaders(), req).enqueue(new Callback<PatientListRes>() {
            @Override
            public void onResponse(Call<PatientListRes> call, Response<PatientListRes> response) {
                // A missing body is passed to onFailure with a null throwable, which the failure
                // branch never reads. Any present body goes to onSuccess whatever its code, so
                // callers check code themselves.
                if (response.body() == null) {
                    onFailure(call, null);
                } else if (listener != null) {
                    // With no listener set, the reply is dropped silently.
                    listener.onSuccess(response.body());
                }
            }

            @Override
            public void onFailure(Call<PatientListRes> call, Throwable t) {
                if (listener != null) {
                    listener.onFailed("服务器繁忙，请稍后再试");
                }
            }
        });
    }
}
