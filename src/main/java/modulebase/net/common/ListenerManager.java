/*
 * A generic request built from a request object and a Caller lambda that picks the Api method, so
 * a subclass needs only a constructor. doRequest enqueues that call with the shared headers. A
 * body with any code goes to the OnResultListener's onSuccess; a missing body or a network failure
 * gives onFailed with one fixed busy message. With no listener set, the outcome is dropped. send
 * wraps all of this for one-off calls.
 */
package modulebase.net.common;

import com.retrofits.net.listener.ResultListener;

import java.util.Map;
import java.util.function.Consumer;

import modulebase.net.req.MBaseReq;
import modulebase.net.res.MBaseResult;
import modulebase.utils.other.ToastUtil;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/** A request that hands its parsed reply (any code) to its OnResultListener; no reply: onFailed. */
public class ListenerManager<Q extends MBaseReq, R extends MBaseResult> extends BaseManager {

    private static final String ERROR = "服务器繁忙，请稍后再试";

    public interface OnResultListener {
        void onSuccess(Object object);

        void onFailed(String message);
    }

    /** Makes the call through an Api interface. */
    public interface Caller<Q, R> {
        Call<R> call(Retrofit retrofit, Map<String, String> headers, Q req);
    }

    /**
     * Assigned after super() returns, so it is still null while buildReq runs; setBaseReq then
     * points the base field at the same object.
     */
    protected final Q req;
    private final Caller<Q, R> caller;
    private OnResultListener listener;

    public ListenerManager(ResultListener owner, Q req, Caller<Q, R> caller) {
        super(owner);
        this.req = req;
        this.caller = caller;
        setBaseReq(req);
    }

    /** Sends req: a reply with code 0 goes to done, any other outcome shows as a toast. */
    public static <Q extends MBaseReq, R extends MBaseResult> void send(ResultListener owner, Q req,
            Caller<Q, R> caller, Consumer<R> done) {
        // For example, a reply with code 3 and a msg shows that msg as a toast and never calls
        // done, while code 0 passes the typed reply to done.
        ListenerManager<Q, R> manager = new ListenerManager<>(owner, req, caller);
        manager.setOnResultListener(new OnResultListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(Object object) {
                // This unchecked cast relies on the Caller's Call type matching R, since Retrofit
                // deserialises the body into that type.
                R res = (R) object;
                if (res.code == 0) {
                    done.accept(res);
                } else {
                    ToastUtil.showToast(res.msg);
                }
            }

            @Override
            public void onFailed(String message) {
                ToastUtil.showToast(message);
            }
        });
        manager.request();
    }

    public Q getReq() {
        return req;
    }

    public void setOnResultListener(OnResultListener listener) {
        this.listener = listener;
    }

    @Override
    protected void doRequest(Retrofit retrofit, String url) {
        caller.call(retrofit, getHeaders(), req).enqueue(new Callback<R>() {
            @Override
            public void onResponse(Call<R> call, Response<R> response) {
                // Only the presence of a body decides between onSuccess and onFailed, never its
                // code; send or the caller checks the code.
                if (listener != null && response.body() != null) {
                    listener.onSuccess(response.body());
                } else if (listener != null) {
                    listener.onFailed(ERROR);
                }
            }

            @Override
            public void onFailure(Call<R> call, Throwable t) {
                if (listener != null) {
                    listener.onFailed(ERROR);
                }
            }
        });
    }
}
