/*
 * Runs every consultation call through one shared ConsultReq. The public methods set fields and a
 * service string, and send stamps the login user and starts the request. doRequest then picks the
 * Retrofit call by how the service ends. List and department replies share the page helper, which
 * records paging and reports a fixed code; a like reports its own codes and no data. Because req
 * is reused, the department, type, sort and consultId stay set for later calls until they are
 * changed.
 */
package dranodor.net.manager.consult;

import java.util.Map;

import dranodor.net.req.consult.ConsultReq;
import dranodor.net.res.consult1.ConsultInfoDTO;
import dranodor.net.res.department.DeptsMinorRes;
import dranodor.ui.base.MDocBasePage;
import modulebase.net.manager.BaseCallback;
import modulebase.net.manager.BasePageManager;
import modulebase.net.res.MBaseResult;
import modulebase.net.res.MBaseResultObject;
import modulebase.ui.activity.UserSession;
import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

/**
 * Consultations page by page (what 3450): everyone's, by department, type and order, or one state
 * of the user's own. Also likes one (600 with "4", else 601) and lists the departments (3451).
 */
public class ConsultQueryPresenter extends BasePageManager {

    interface Api {
        @POST("./")
        Call<MBaseResultObject<ConsultInfoDTO>> list(@HeaderMap Map<String, String> header, @Body ConsultReq bean);

        @POST("./")
        Call<MBaseResultObject<DeptsMinorRes>> depts(@HeaderMap Map<String, String> header, @Body ConsultReq bean);

        @POST("./")
        Call<MBaseResult> praise(@HeaderMap Map<String, String> header, @Body ConsultReq bean);
    }

    /**
     * No initializer: the constructor reads req right after super(), so initRequest must already
     * have built it, and an initializer would run afterwards and overwrite it.
     */
    private ConsultReq req;

    /** For the page, and the state of the user's consultations it lists (null: everyone's). */
    public ConsultQueryPresenter(MDocBasePage page) {
        super(page);
        req.state = page.consultState;
    }

    @Override
    protected void initRequest() {
        req = new ConsultReq();
        setRequest(req);
    }

    /**
     * setDeptCode and setDeptId write the same deptId field, so whichever runs last wins.
     */
    public void setDeptCode(String deptCode) {
        req.deptId = deptCode;
    }

    public void setDeptId(String deptId) {
        req.deptId = deptId;
    }

    public void setConditionText(String consultType) {
        req.consultType = consultType;
    }

    public void setConditionId(int sort) {
        req.sort = sort;
    }

    public boolean hasNextPage() {
        return isNextPage();
    }

    public void doRequest() {
        send("smarthos.consult.list");
    }

    /**
     * consultId stays on req after this, so later list and department requests carry it too.
     */
    public void praise(String consultId) {
        req.consultId = consultId;
        send("smarthos.consult.praise");
    }

    public void loadDepts() {
        send("smarthos.dept.list");
    }

    private void send(String service) {
        req.service = service;
        req.loginUserId = UserSession.isLoggedIn() ? UserSession.getUser().id : null;
        request();
    }

    @Override
    protected void doRequest(Retrofit retrofit, String url) {
        Api api = retrofit.create(Api.class);
        // Dispatch is by suffix: smarthos.consult.praise takes this branch, smarthos.dept.list the
        // next one, and every other service, smarthos.consult.list included, falls to the list
        // call.
        if (req.service.endsWith("praise")) {
            // "4": a like, the result the page checks
            api.praise(getHeaders(), req).enqueue(new BaseCallback<MBaseResult>(this, req, "4") {
                @Override
                public Object getData(Response<MBaseResult> response) {
                    return null;
                }

                @Override
                public int getSuccessWhat(int what) {
                    return 600;
                }

                @Override
                public int getFailedWhat(int what, String error) {
                    return 601;
                }
            });
        } else if (req.service.endsWith("dept.list")) {
            page(api.depts(getHeaders(), req), 3451);
        } else {
            page(api.list(getHeaders(), req), 3450);
        }
    }

    private <T> void page(Call<MBaseResultObject<T>> call, int what) {
        call.enqueue(new BaseCallback<MBaseResultObject<T>>(this, req) {
            @Override
            public Object getData(Response<MBaseResultObject<T>> response) {
                // Saves the reply's page info through setPage, then hands the reply's list on as
                // the result.
                setPage(response.body().page);
                return response.body().list;
            }

            @Override
            public int getSuccessWhat(int success) {
                // Returns the caller's what for every success, whatever code is passed in, so 3450
                // and 3451 tell list replies and department replies apart.
                return what;
            }
        });
    }
}
