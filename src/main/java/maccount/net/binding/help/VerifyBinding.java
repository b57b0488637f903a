/*
 * Posts the user's answer to an image code, together with that code's businessId and the phone,
 * reusing CodeImageReq under a verify service name. The constructor creates the request, setData
 * fills it and request() sends it. A correct answer reaches the listener as 8003 with the reply
 * object; a wrong one arrives with the server's code and message.
 */
package maccount.net.binding.help;

import com.retrofits.net.listener.RequestListener;

import maccount.net.binding.AccountApi;
import maccount.net.req.help.CodeImageReq;
import maccount.net.res.help.VarifyCodeImageRes;
import modulebase.net.manager.BaseCallback;
import modulebase.net.manager.BaseManager;
import modulebase.net.res.MBaseResultObject;
import retrofit2.Response;
import retrofit2.Retrofit;

/** Checks the answer to an image code: 8003 with the code id (VarifyCodeImageRes). */
public class VerifyBinding extends BaseManager {

    /**
     * This is the same object as the base request, stored through setRequest, so a caller that
     * casts getRequest() reaches these fields too, as CodeImageDialog does for sendSms.
     */
    private CodeImageReq req;

    public VerifyBinding(RequestListener listener) {
        super(listener);
    }

    @Override
    protected void prepareRequest() {
        req = new CodeImageReq();
        req.service = "smarthos.captcha.image.verify";
        setRequest(req);
    }

    public void setData(String phone, String businessId, String captcha) {
        req.phone = phone;
        req.businessId = businessId;
        req.captcha = captcha;
    }

    @Override
    protected void sendRequest(Retrofit retrofit, String url) {
        retrofit.create(AccountApi.class).verifyCodeImage(getHeaders(), req).enqueue(new BaseCallback<MBaseResultObject<VarifyCodeImageRes>>(this, req, url) {
            @Override
            public Object getData(Response<MBaseResultObject<VarifyCodeImageRes>> response) {
                return response.body().obj;
            }

            @Override
            public int getSuccessWhat(int what) {
                return 8003;
            }
        });
    }
}
