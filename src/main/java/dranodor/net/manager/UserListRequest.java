/*
 * Fetches one page of a user list over a single POST endpoint. The constructor fixes the service
 * string, and doRequest fills in the login user and picks the typed call that matches that
 * service. One shared callback stores the reply's page info and passes on its list. The Req is
 * built in initRequest and reused by every call, so fields set on it between requests carry over.
 */
package dranodor.net.manager;

import com.retrofits.net.listener.RequestListener;

import java.util.Map;

import dranodor.net.req.physical_examination.PhysicalExaminationSaveOrderReq;
import dranodor.net.res.nurse.GetOrderListRes;
import dranodor.net.res.nurse.PatMessageRes;
import dranodor.net.res.photos.MDocPhotosRes;
import modulebase.net.manager.BaseCallback;
import modulebase.net.manager.BasePageManager;
import modulebase.net.req.MBasePageReq;
import modulebase.net.res.MBaseResultObject;
import modulebase.ui.activity.UserSession;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

/** A page of the login user's list named by the service (messages, nurse or exam orders, photos); CANCEL cancels order id. */
public class UserListRequest extends BasePageManager {

    public static final String MESSAGES = "smarthos.home.nurse.push.list";
    public static final String ORDERS = "smarthos.home.order.list";
    public static final String EXAMS = "smarthos.examination.order.list";
    public static final String PHOTOS = "smarthos.user.photo.list";
    public static final String CANCEL = "smarthos.home.order.cancel";

    interface Api {
        @POST("./")
        Call<PatMessageRes> messages(@HeaderMap Map<String, String> header, @Body Req bean);

        @POST("./")
        Call<GetOrderListRes> orders(@HeaderMap Map<String, String> header, @Body Req bean);

        @POST("./")
        Call<MBaseResultObject<PhysicalExaminationSaveOrderReq>> exams(@HeaderMap Map<String, String> header, @Body Req bean);

        @POST("./")
        Call<MBaseResultObject<MDocPhotosRes>> photos(@HeaderMap Map<String, String> header, @Body Req bean);
    }

    public static class Req extends MBasePageReq {
        public String loginUserId;
        public String id;
    }

    /**
     * Left without an initializer because the constructor uses req right after super(), so
     * initRequest must already have built it; an initializer would run after super() and overwrite
     * it.
     */
    public Req req;

    public UserListRequest(RequestListener listener, String service) {
        super(listener);
        req.service = service;
    }

    @Override
    protected void initRequest() {
        req = new Req();
        setRequest(req);
    }

    @Override
    @SuppressWarnings({"rawtypes", "unchecked"})
    protected void doRequest(Retrofit retrofit, String url) {
        // Read at send time, so a login or logout since construction is picked up; with no session
        // the id goes out as null.
        req.loginUserId = UserSession.isLoggedIn() ? UserSession.getUser().id : null;
        Api api = retrofit.create(Api.class);
        // Any service other than MESSAGES, EXAMS or PHOTOS, ORDERS and CANCEL included, goes
        // through the orders call; the raw Call lets all four reply types share the one callback
        // below, which reads page and list from each body.
        Call call = MESSAGES.equals(req.service) ? api.messages(getHeaders(), req) : EXAMS.equals(req.service)
                ? api.exams(getHeaders(), req) : PHOTOS.equals(req.service) ? api.photos(getHeaders(), req) : api.orders(getHeaders(), req);
        call.enqueue(new BaseCallback<MBaseResultObject<?>>(this, req) {
            @Override
            public Object getData(Response<MBaseResultObject<?>> response) {
                setPage(response.body().page);
                return response.body().list;
            }
        });
    }
}
