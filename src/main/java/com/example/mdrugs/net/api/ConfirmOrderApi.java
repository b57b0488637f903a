/*
 * Fetches the user's delivery addresses. Unlike the DrugApi classes, it uses the shared
 * BaseCallback, so results come back through onBack and are forwarded to the owning screen's
 * onRequestResult. Calling initReq before request puts the logged-in user's id into the body.
 */
package com.example.mdrugs.net.api;

import com.example.mdrugs.net.req.DrugUserReq;
import com.example.mdrugs.net.res.ExpressAddrsRes;

import modulebase.net.manager.BaseCallback;
import modulebase.net.manager.BaseManager;
import modulebase.net.res.MBaseResultObject;
import modulebase.ui.activity.BaseActivity;
import modulebase.ui.activity.UserSession;
import retrofit2.Response;
import retrofit2.Retrofit;

/** The user's delivery addresses, reported to the screen's onRequestResult (300 and the list on success). */
public class ConfirmOrderApi extends BaseManager {

    private final DrugUserReq req = new DrugUserReq();

    public ConfirmOrderApi(BaseActivity activity) {
        super(activity);
        req.service = "smarthos.drug.address.list";
        setRequest(req);
    }

    /**
     * Reads the session user, so a user must be logged in.
     */
    public void initReq() {
        req.setLoginUserId(UserSession.getUser().id);
    }

    @Override
    protected void doRequest(Retrofit retrofit, String url) {
        retrofit.create(DrugService.class).addresses(getHeaders(), req)
                .enqueue(new BaseCallback<MBaseResultObject<ExpressAddrsRes>>(this, req, url) {
                    @Override
                    public Object getData(Response<MBaseResultObject<ExpressAddrsRes>> response) {
                        // On success this list becomes the object passed to onRequestResult.
                        // AddrActivity casts it to a list of ExpressAddrsRes.
                        return response.body().list;
                    }
                });
    }

    @Override
    public void onBack(int what, Object obj, String msg, String other) {
        ((BaseActivity) listener).onRequestResult(what, obj, other, msg);
    }
}
