/*
 * Base for single-call drug requests. A subclass supplies its request type and service name, and
 * in call() picks the DrugService method. request() from BaseManager reaches doRequest, which
 * builds the service, obtains the call and enqueues it. The parsed body reaches OnResultListener
 * as a plain Object, so callers cast it to the return type of the method their subclass picks.
 */
package com.example.mdrugs.net.api;

import com.retrofits.net.listener.ResultListener;

import modulebase.net.common.BaseManager;
import modulebase.net.req.MBaseReq;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/** Base of the drug calls: posts getReq() under its service; any reply goes to onSuccess, none to onFailed. */
public abstract class DrugApi<Q extends MBaseReq> extends BaseManager {

    public interface OnResultListener {
        void onSuccess(Object object);

        void onFailed(String errMsg);
    }

    protected final Q req;
    private OnResultListener listener;

    /**
     * Writes the service into the body here, so subclasses only name it. A later assignment, as in
     * SubmitOrderApi.setBuyNowReq, overrides it.
     */
    DrugApi(ResultListener owner, Q req, String service) {
        super(owner);
        this.req = req;
        req.service = service;
    }

    public Q getReq() {
        return req;
    }

    public void setOnResultListener(OnResultListener listener) {
        this.listener = listener;
    }

    /**
     * Must use the shared req and getHeaders() so the filled body and the session headers are
     * sent.
     */
    abstract Call<?> call(DrugService service);

    @Override
    protected void doRequest(Retrofit retrofit, String url) {
        send(call(retrofit.create(DrugService.class)));
    }

    /**
     * The generic method gives the wildcard Call<?> a named type T, so a matching Callback<T> can
     * be passed to enqueue.
     */
    private <T> void send(Call<T> call) {
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> c, Response<T> response) {
                // A missing body takes the failure path. Any body that is present goes to
                // onSuccess even with a non-zero code, so callers check code.
                if (response.body() == null) {
                    onFailure(c, null);
                } else if (listener != null) {
                    listener.onSuccess(response.body());
                }
            }

            @Override
            public void onFailure(Call<T> c, Throwable t) {
                if (listener != null) {
                    listener.onFailed("服务器繁忙，请稍后再试");
                }
            }
        });
    }
}
