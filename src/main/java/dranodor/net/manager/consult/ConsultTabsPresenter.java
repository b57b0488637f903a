/*
 * Asks the server for the user's consultation counts and sends the answer straight to the owning
 * page. doRequest stamps the login user onto a count request whose service is fixed at
 * construction. The callback hands on the single obj from the reply, and onBack forwards whatever
 * arrives to page.onResult.
 */
package dranodor.net.manager.consult;

import java.util.Map;

import dranodor.net.req.consult.ConsultReq;
import dranodor.net.res.consult1.ConsultNoHandleCount;
import modulebase.net.manager.BaseCallback;
import modulebase.net.manager.BaseManager;
import modulebase.net.res.MBaseResultObject;
import modulebase.ui.activity.UserSession;
import modulebase.ui.page.BasePage;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

/** The user's consultation counts, handed to the page's onResult: 300 with the counts, any failure 301. */
public class ConsultTabsPresenter extends BaseManager {

    interface Api {
        @POST("./")
        Call<MBaseResultObject<ConsultNoHandleCount>> counts(@HeaderMap Map<String, String> header, @Body ConsultReq bean);
    }

    private final BasePage page;
    private final ConsultReq req = new ConsultReq();

    public ConsultTabsPresenter(BasePage page) {
        super(page);
        this.page = page;
        req.service = "smarthos.consult.count";
    }

    public void doRequest() {
        // There is no login check here, so a user must be logged in before doRequest is called.
        req.loginUserId = UserSession.getUser().id;
        request();
    }

    @Override
    protected void doRequest(Retrofit retrofit, String url) {
        retrofit.create(Api.class).counts(getHeaders(), req).enqueue(new BaseCallback<MBaseResultObject<ConsultNoHandleCount>>(this, req) {
            @Override
            public Object getData(Response<MBaseResultObject<ConsultNoHandleCount>> response) {
                return response.body().obj;
            }

            @Override
            public int getFailedWhat(int what, String error) {
                return BaseCallback.WHAT_FAILED;
            }
        });
    }

    @Override
    public void onBack(int what, Object obj, String msg, String other) {
        // Forwards all four arguments unchanged to the page this presenter was built for.
        page.onResult(what, obj, msg, other);
    }
}
