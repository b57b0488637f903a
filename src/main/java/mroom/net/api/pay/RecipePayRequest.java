/*
 * Submits payment for a recipe and passes the whole PayRes body to the listener, not a wrapped
 * obj. After initRequest creates the RecipePayReq, callers set the visit, pay id, optional coupon
 * number and pay mode, and doRequest sends it. Success maps to 2328 and failure to 2327.
 */
package mroom.net.api.pay;

import com.retrofits.net.listener.RequestListener;

import modulebase.net.manager.BaseCallback;
import modulebase.net.manager.BaseManager;

import mroom.net.req.pay.RecipePayReq;
import mroom.net.res.pay.PayRes;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class RecipePayRequest extends BaseManager {

    private RecipePayReq request;

    public RecipePayRequest(RequestListener listener) {
        super(listener);
    }

    @Override
    protected void initRequest() {
        request = new RecipePayReq();
        setRequest(request);
    }

    /**
     * orgid is set here together with the patient ids, so a request that skips this setter goes
     * out without orgid.
     */
    public void setPatientVisit(String patid, String patvisitid) {
        request.patid = patid;
        request.patvisitid = patvisitid;
        request.orgid = "1400000000";
    }

    public void setPayId(String payId) {
        request.payId = payId;
    }

    public void setCouponNumber(String couponnumber) {
        request.couponnumber = couponnumber;
    }

    /**
     * The two pay-mode setters write the same field, so whichever is called last decides between
     * "1" and "3".
     */
    public void setPaymodeOne() {
        request.paymode = "1";
    }

    public void setPaymodeThree() {
        request.paymode = "3";
    }

    @Override
    protected void doRequest(Retrofit retrofit, String url) {
        PayApi api =
                retrofit.create(PayApi.class);
        Call<PayRes> call = api.recipePay(getHeaders(), request);

        call.enqueue(new BaseCallback<PayRes>(this, request, url) {
            @Override
            public Object getData(Response<PayRes> response) {
                return response.body();
            }

            @Override
            public int getSuccessWhat(int errorType) {
                return super.getSuccessWhat(2328);
            }

            @Override
            public int getFailedWhat(int errorType, String error) {
                return super.getFailedWhat(2327,error);
            }
        });
    }
}
