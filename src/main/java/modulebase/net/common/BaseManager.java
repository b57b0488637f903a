/*
 * Sends through the Retrofit cached for UrlConfig.BASE_URL, read on every call, so a subclass only
 * implements doRequest with that instance and url. buildReq runs inside the constructor, before
 * subclass field initializers, so anything it assigns to an initialised subclass field is
 * overwritten later. Storing the request through setBaseReq avoids that.
 */
package modulebase.net.common;

import com.retrofits.net.listener.ResultListener;

import java.util.Map;

import modulebase.net.req.MBaseReq;
import retrofit2.Retrofit;

/**
 * Base of the requests that report to a listener of their own. buildReq runs in the constructor,
 * so the request body can be filled right after new; request() (or execute()) sends it.
 */
public abstract class BaseManager {

    protected ResultListener resultListener;
    protected MBaseReq baseReq;

    public BaseManager(ResultListener resultListener) {
        this.resultListener = resultListener;
        buildReq();
    }

    protected void buildReq() {
    }

    protected void setBaseReq(MBaseReq req) {
        baseReq = req;
    }

    protected Map<String, String> getHeaders() {
        return RetrofitHelper.getHeaders();
    }

    protected abstract void doRequest(Retrofit retrofit, String url);

    public void request() {
        doRequest(RetrofitHelper.getRetrofit(UrlConfig.BASE_URL), UrlConfig.BASE_URL);
    }

    /**
     * Only an alias of request(); both send immediately.
     */
    public void execute() {
        request();
    }
}
