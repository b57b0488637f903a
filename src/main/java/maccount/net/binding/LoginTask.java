/*
 * Wraps AccountApi.login. prepareRequest makes a fresh LoginReq, and setPwdLogin or setCodeLogin
 * fill it. sendRequest posts it and hands only the response's obj to the listener through
 * BaseCallback.
 */
package maccount.net.binding;

import com.retrofits.net.listener.RequestListener;

import maccount.net.req.account.LoginReq;
import maccount.net.res.user.UserPatDTO;
import modulebase.net.manager.BaseCallback;
import modulebase.net.manager.BaseManager;
import modulebase.net.res.MBaseResultObject;
import retrofit2.Response;
import retrofit2.Retrofit;

/** Logs in by password or by code: 300 with UserPatDTO, 506 unregistered, 501 wrong password. */
public class LoginTask extends BaseManager {

    private LoginReq req;

    public LoginTask(RequestListener listener) {
        super(listener);
    }

    @Override
    protected void prepareRequest() {
        req = new LoginReq();
        setRequest(req);
    }

    public void setPwdLogin(String phone, String password, String deviceId) {
        // Reuses setCodeLogin to set the phone and device and clear captcha and cid. The password
        // must be set afterwards, because setCodeLogin nulls it.
        setCodeLogin(phone, deviceId, null, null);
        req.password = password;
    }

    public void setCodeLogin(String phone, String deviceId, String captcha, String cid) {
        req.phone = phone;
        req.deviceId = deviceId;
        req.captcha = captcha;
        req.cid = cid;
        // Clearing the password means a code login made after a password login never sends both.
        req.password = null;
    }

    @Override
    protected void sendRequest(Retrofit retrofit, String url) {
        retrofit.create(AccountApi.class).login(getHeaders(), req).enqueue(new BaseCallback<MBaseResultObject<UserPatDTO>>(this, req, url) {
            @Override
            public Object getData(Response<MBaseResultObject<UserPatDTO>> response) {
                // Only the obj part of the body is returned as the result data.
                return response.body().obj;
            }
        });
    }
}
