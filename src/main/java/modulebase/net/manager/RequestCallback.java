/*
 * Maps BaseCallback's hooks onto parseResult, getFailureCode and getErrorCode. By default the data
 * is the whole body and every code passes through unchanged.
 */
package modulebase.net.manager;

import modulebase.net.req.MBaseReq;
import retrofit2.Call;
import retrofit2.Response;

/** BaseCallback under the names PhoneBindingTask uses: a failure code and an error code. */
public class RequestCallback<T> extends BaseCallback<T> {

    public RequestCallback(BaseManager manager, Call<T> call, MBaseReq req, String cacheKey) {
        super(manager, req, cacheKey);
    }

    public Object parseResult(Response<T> response) {
        return response.body();
    }

    public int getFailureCode(int statue) {
        return statue;
    }

    public int getErrorCode(int statue, String msg) {
        return statue;
    }

    @Override
    public Object getData(Response<T> response) {
        return parseResult(response);
    }

    @Override
    public int getFailedWhat(int what, String error) {
        return getFailureCode(what);
    }

    /**
     * Because this is overridden, getErrorCode, not getFailureCode, decides the code for a missing
     * reply or a network failure, which is 301 by default.
     */
    @Override
    public int getErrorWhat(int what, String error) {
        return getErrorCode(what, error);
    }
}
