/*
 * Shared base of the one-call nurse requests. A subclass passes its request object to the
 * constructor and names its Retrofit call in call(). This class registers the request with
 * setBaseReq, sends the call, and hands the parsed body to onSuccess or a fixed busy message to
 * onFailure. The callback is read only when the reply arrives.
 */
package dranodor.net.manager.nurse;

import com.retrofits.net.listener.ResultListener;

import modulebase.net.common.BaseManager;
import modulebase.net.req.MBaseReq;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

/** Base of the nurse requests that hand their parsed reply, or a failure message, to a Callback. */
public abstract class NurseRequest<Q extends MBaseReq> extends BaseManager {

    public interface Callback {
        void onSuccess(Object o);

        void onFailure(String error);
    }

    protected final Q req;
    private Callback callback;

    protected NurseRequest(ResultListener listener, Q req) {
        super(listener);
        this.req = req;
        setBaseReq(req);
    }

    /**
     * getReq and getRequest return the same object, and the two callback setters below are
     * likewise the same.
     */
    public Q getReq() {
        return req;
    }

    public Q getRequest() {
        return req;
    }

    public void setOnResultBackListener(Callback callback) {
        this.callback = callback;
    }

    public void setOnResultListener(Callback callback) {
        this.callback = callback;
    }

    public void doRequest() {
        request();
    }

    protected abstract Call<?> call(Retrofit retrofit);

    @Override
    protected void doRequest(Retrofit retrofit, String url) {
        enqueue(call(retrofit));
    }

    /**
     * Capturing the wildcard as R lets a typed retrofit2.Callback be built for whatever call()
     * returns.
     */
    private <R> void enqueue(Call<R> call) {
        call.enqueue(new retrofit2.Callback<R>() {
            @Override
            public void onResponse(Call<R> c, Response<R> response) {
                if (callback == null) {
                    return;
                }
                // Retrofit leaves the body null for unsuccessful HTTP codes, so such replies land
                // in onFailure too.
                if (response.body() != null) {
                    callback.onSuccess(response.body());
                } else {
                    callback.onFailure("服务器繁忙，请稍后再试");
                }
            }

            @Override
            public void onFailure(Call<R> c, Throwable t) {
                if (callback != null) {
                    callback.onFailure("服务器繁忙，请稍后再试");
                }
            }
        });
    }
}
