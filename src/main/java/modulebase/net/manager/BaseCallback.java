/*
 * Turns a Retrofit reply into exactly one onBack call on the manager, choosing the what-code
 * through hooks a subclass can override. The url is passed on as onBack's last argument.
 */
package modulebase.net.manager;

import modulebase.net.req.MBaseReq;
import modulebase.net.res.MBaseResult;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Hands a reply to its manager's listener: getSuccessWhat(300) with getData on code 0, else
 * getFailedWhat with the server's code and message; a reply that never came gives
 * getErrorWhat(301).
 */
public abstract class BaseCallback<T> implements Callback<T> {

    public static final int WHAT_SUCCESS = 300;
    public static final int WHAT_FAILED = 301;
    private static final String ERROR = "服务器繁忙，请稍后再试";

    protected final BaseManager manager;
    protected final MBaseReq req;
    protected final String url;

    public BaseCallback(BaseManager manager, MBaseReq req) {
        this(manager, req, null);
    }

    public BaseCallback(BaseManager manager, MBaseReq req, String url) {
        this.manager = manager;
        this.req = req;
        this.url = url;
    }

    public abstract Object getData(Response<T> response);

    public int getSuccessWhat(int what) {
        return what;
    }

    public int getFailedWhat(int what, String error) {
        return what;
    }

    public int getErrorWhat(int what, String error) {
        return getFailedWhat(what, error);
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        T body = response.body();
        // Checked first: a missing body goes through getErrorWhat(301), which by default defers to
        // getFailedWhat, so the result is 301 unless a subclass overrides one of them.
        if (body == null) {
            manager.onBack(getErrorWhat(WHAT_FAILED, ERROR), null, ERROR, url);
            return;
        }
        // For example, code 5 with a msg calls onBack(getFailedWhat(5, msg)), which is 5 by
        // default, with null data and that message.
        if (body instanceof MBaseResult && ((MBaseResult) body).code != 0) {
            MBaseResult result = (MBaseResult) body;
            manager.onBack(getFailedWhat(result.code, result.msg), null, result.msg, url);
            return;
        }
        // A body that is not an MBaseResult always counts as success with an empty message;
        // getData is called only on this path.
        String msg = body instanceof MBaseResult ? ((MBaseResult) body).msg : "";
        manager.onBack(getSuccessWhat(WHAT_SUCCESS), getData(response), msg, url);
    }

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        manager.onBack(getErrorWhat(WHAT_FAILED, ERROR), null, ERROR, url);
    }
}
