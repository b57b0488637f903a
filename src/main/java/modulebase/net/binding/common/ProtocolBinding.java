/*
 * Fetches an agreement string chosen by req.type through its own nested Retrofit interface. The
 * constructor builds an empty ProtocolReq, setRegisterProtocol picks the register agreement, and
 * request() posts it. A code-0 reply reaches the listener as 6200 with the string as obj; other
 * codes arrive with the server's code.
 */
package modulebase.net.binding.common;

import com.retrofits.net.listener.RequestListener;

import java.util.Map;

import modulebase.net.manager.BaseCallback;
import modulebase.net.manager.BaseManager;
import modulebase.net.req.common.ProtocolReq;
import modulebase.net.res.MBaseResultObject;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

/** Loads an agreement's name: 6200 with the name. */
public class ProtocolBinding extends BaseManager {

    /**
     * Posts to the base url itself ("./"), so only the body and the reply type set this call
     * apart.
     */
    interface ProtocolApi {
        @POST("./")
        Call<MBaseResultObject<String>> protocol(@HeaderMap Map<String, String> header, @Body ProtocolReq bean);
    }

    private ProtocolReq req;

    public ProtocolBinding(RequestListener listener) {
        super(listener);
    }

    @Override
    protected void prepareRequest() {
        req = new ProtocolReq();
        setRequest(req);
    }

    /**
     * Call it between construction and request(); it only sets type on the request the constructor
     * already created.
     */
    public void setRegisterProtocol() {
        req.type = "register";
    }

    @Override
    protected void sendRequest(Retrofit retrofit, String url) {
        retrofit.create(ProtocolApi.class).protocol(getHeaders(), req).enqueue(new BaseCallback<MBaseResultObject<String>>(this, req, url) {
            @Override
            public Object getData(Response<MBaseResultObject<String>> response) {
                return response.body().obj;
            }

            @Override
            public int getSuccessWhat(int what) {
                return 6200;
            }
        });
    }
}
