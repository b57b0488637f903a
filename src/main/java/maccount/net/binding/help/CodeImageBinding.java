/*
 * Requests an image code for one phone. The constructor builds the request through prepareRequest,
 * setPhone fills it, and request() posts it. On success the image is also written to the shared
 * CodeImageData.image, so readers there always see the newest one. Failures keep the base
 * callback's codes.
 */
package maccount.net.binding.help;

import com.retrofits.net.listener.RequestListener;

import maccount.net.binding.AccountApi;
import maccount.net.req.help.CodeImageReq;
import maccount.net.res.help.CodeImageRes;
import maccount.ui.bean.CodeImageData;
import modulebase.net.manager.BaseCallback;
import modulebase.net.manager.BaseManager;
import modulebase.net.res.MBaseResultObject;
import retrofit2.Response;
import retrofit2.Retrofit;

/** Asks for an image code for a phone: 8002 with CodeImageRes, its image also in CodeImageData. */
public class CodeImageBinding extends BaseManager {

    /**
     * Assigned from the superclass constructor through prepareRequest. It has no initializer, so
     * that assignment is not wiped when the subclass's field initialisation runs afterwards;
     * adding one would reset it to null.
     */
    private CodeImageReq req;

    public CodeImageBinding(RequestListener listener) {
        super(listener);
    }

    @Override
    protected void prepareRequest() {
        req = new CodeImageReq();
        req.service = "smarthos.captcha.image";
        setRequest(req);
    }

    /**
     * Works right after new, because req already exists once the constructor returns.
     */
    public void setPhone(String phone) {
        req.phone = phone;
    }

    @Override
    protected void sendRequest(Retrofit retrofit, String url) {
        retrofit.create(AccountApi.class).codeImage(getHeaders(), req).enqueue(new BaseCallback<MBaseResultObject<CodeImageRes>>(this, req, url) {
            @Override
            public Object getData(Response<MBaseResultObject<CodeImageRes>> response) {
                CodeImageRes res = response.body().obj;
                // Written before returning, so the static image already matches this reply when
                // the listener gets 8002.
                CodeImageData.image = res.image;
                return res;
            }

            @Override
            public int getSuccessWhat(int what) {
                return 8002;
            }
        });
    }
}
