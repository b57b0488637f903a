/*
 * Prepares a recipe payment by sending identification numbers and patient details to PayApi, then
 * returns the RecipePayReadyRes from the response body. initRequest creates a new request object
 * on each run, so setIdentificationNumbers and setPatientInfo must be called after it or their
 * values are lost. Success is reported as 23 and failure as 24 with the error text.
 */
package mroom.net.api.pay;

import com.retrofits.net.listener.RequestListener;

import modulebase.net.manager.BaseCallback;
import modulebase.net.manager.BaseManager;
import modulebase.net.res.MBaseResultObject;

import mroom.net.req.pay.RecipePayReadyReq;
import mroom.net.res.pay.RecipePayReadyRes;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class RecipePayReadyRequest extends BaseManager {

    private RecipePayReadyReq request;

    public RecipePayReadyRequest(RequestListener listener) {
        super(listener);
    }

    @Override
    protected void initRequest() {
        request = new RecipePayReadyReq();
        setRequest(request);
    }

    /**
     * This setter also fixes orgid to a constant, so it is the only place that puts orgid on this
     * request.
     */
    public void setIdentificationNumbers(String identificationnumbers) {
        request.orgid = "1400000000";
        request.identificationnumbers = identificationnumbers;
    }

    /**
     * Copies the five patient fields straight into the request; none of them is checked for null
     * or empty.
     */
    public void setPatientInfo(String name, String patid, String patvisitid, String patientcode, String patientidentitycardnumber) {
        request.name = name;
        request.patid = patid;
        request.patvisitid = patvisitid;
        request.patientcode = patientcode;
        request.patientidentitycardnumber = patientidentitycardnumber;
    }

    @Override
    protected void doRequest(Retrofit retrofit, String url) {
        PayApi api =
                retrofit.create(PayApi.class);
        Call<MBaseResultObject<RecipePayReadyRes>> call = api.recipePayReady(getHeaders(), request);

        call.enqueue(new BaseCallback<MBaseResultObject<RecipePayReadyRes>>(this, request, url) {
            @Override
            public Object getData(Response<MBaseResultObject<RecipePayReadyRes>> response) {
                return response.body().obj;
            }

            @Override
            public int getSuccessWhat(int errorType) {
                return super.getSuccessWhat(23);
            }

            @Override
            public int getFailedWhat(int errorType, String error) {
                return super.getFailedWhat(24, error);
            }
        });
    }
}
