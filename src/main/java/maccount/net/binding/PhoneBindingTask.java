/*
 * Sends the phone-rebinding request through Retrofit. The request carries the old and new captcha
 * ids with their codes, plus the patient mobile. prepareRequest creates the request body once and
 * registers it with the base manager. setRequestParams fills that same body, so it needs
 * prepareRequest to have run first. sendRequest enqueues the call asynchronously, and
 * RequestCallback reports the outcome back to the listener.
 */
package maccount.net.binding;

import com.retrofits.net.listener.RequestListener;

import maccount.net.req.account.PhoneBindingReq;

import modulebase.net.manager.BaseManager;
import modulebase.net.manager.RequestCallback;
import modulebase.net.res.MBaseResult;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class PhoneBindingTask extends BaseManager {

    private PhoneBindingReq request;

    public PhoneBindingTask(RequestListener listener) {
        super(listener);
    }

    @Override
    protected void prepareRequest() {
        // The body is created only once, so any values set earlier survive repeated prepareRequest
        // calls.
        if (request == null) {
            request = new PhoneBindingReq();
        }
        setRequest(request);
    }

    /**
     * request is null until prepareRequest has run, so calling this earlier throws a
     * NullPointerException.
     */
    public void setRequestParams(String cid, String captcha, String newCid, String newCaptcha, String patMobile) {
        request.cid = cid;
        request.captcha = captcha;
        request.newCid = newCid;
        request.newCaptcha = newCaptcha;
        request.patMobile = patMobile;
    }

    @Override
    protected void sendRequest(Retrofit retrofit, String cacheKey) {
        Call<MBaseResult> call = retrofit.create(AccountApi.class).bindPhone(getHeaders(), request);
        call.enqueue(new RequestCallback<MBaseResult>(this, call, request, cacheKey) {
            @Override
            public Object parseResult(Response<MBaseResult> response) {
                return super.parseResult(response);
            }

            @Override
            public int getFailureCode(int statue) {
                return 30101;
            }

            @Override
            public int getErrorCode(int statue, String msg) {
                return 30112;
            }

        });
    }


}
