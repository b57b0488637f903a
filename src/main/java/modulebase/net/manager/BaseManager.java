/*
 * Shared base of the what-code requests. Subclasses create their body in prepareRequest, which the
 * constructor reaches through initRequest, and post it in sendRequest using the Retrofit cached
 * for UrlConfig.BASE_URL. Replies come back through a BaseCallback, which calls onBack here.
 * onBack forwards the result to the listener, or drops it when the listener is null.
 */
package modulebase.net.manager;

import com.retrofits.net.listener.RequestListener;

import java.util.Map;

import modulebase.net.common.RetrofitHelper;
import modulebase.net.common.UrlConfig;
import modulebase.net.req.MBaseReq;
import retrofit2.Retrofit;

/**
 * Base of the requests that report to a RequestListener with a what-code: success 300 unless the
 * request's callback says otherwise, failure the server's code. initRequest runs in the
 * constructor, so setters work right after new; request() sends.
 */
public abstract class BaseManager {

    protected RequestListener listener;
    protected MBaseReq req;

    public BaseManager(RequestListener listener) {
        this.listener = listener;
        initRequest();
    }

    protected void initRequest() {
        prepareRequest();
    }

    protected void prepareRequest() {
    }

    protected void setRequest(MBaseReq req) {
        this.req = req;
    }

    public MBaseReq getRequest() {
        return req;
    }

    protected Map<String, String> getHeaders() {
        return RetrofitHelper.getHeaders();
    }

    protected void doRequest(Retrofit retrofit, String url) {
        sendRequest(retrofit, url);
    }

    /**
     * Empty by default: a subclass that does not override this sends nothing when request() is
     * called.
     */
    protected void sendRequest(Retrofit retrofit, String cacheKey) {
    }

    public void request() {
        doRequest(RetrofitHelper.getRetrofit(UrlConfig.BASE_URL), UrlConfig.BASE_URL);
    }

    public void onBack(int what, Object obj, String msg, String other) {
        if (listener != null) {
            listener.onBack(what, obj, msg, other);
        }
    }
}
