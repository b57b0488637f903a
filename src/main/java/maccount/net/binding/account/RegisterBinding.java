/*
 * Sends a filled MAccountRegisterReq to AccountApi.register and reports the result through the
 * base manager's what-codes. setReq must run before request(), because sendRequest reads the
 * request back through getRequest().
 */
package maccount.net.binding.account;

import com.retrofits.net.listener.RequestListener;

import maccount.net.binding.AccountApi;
import maccount.net.req.account.MAccountRegisterReq;
import maccount.net.res.user.UserPatDTO;
import modulebase.net.manager.BaseCallback;
import modulebase.net.manager.BaseManager;
import modulebase.net.res.MBaseResultObject;
import retrofit2.Response;
import retrofit2.Retrofit;

/** Registers an account: 300 with the new user (UserPatDTO). */
public class RegisterBinding extends BaseManager {

    public RegisterBinding(RequestListener listener) {
        super(listener);
    }

    public void setReq(MAccountRegisterReq req) {
        setRequest(req);
    }

    @Override
    protected void sendRequest(Retrofit retrofit, String url) {
        // There is no prepareRequest here, so this cast holds only if setReq was given an
        // MAccountRegisterReq before request().
        MAccountRegisterReq req = (MAccountRegisterReq) getRequest();
        retrofit.create(AccountApi.class).register(getHeaders(), req).enqueue(new BaseCallback<MBaseResultObject<UserPatDTO>>(this, req, url) {
            @Override
            public Object getData(Response<MBaseResultObject<UserPatDTO>> response) {
                // Runs only for a code-0 reply that has a body, so body() is not null here, and
                // obj reaches the listener with what 300.
                return response.body().obj;
            }
        });
    }
}
