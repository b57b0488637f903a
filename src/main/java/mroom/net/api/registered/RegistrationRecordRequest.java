/*
 * Loads registration records for a patient and returns the list of HisOrder entries from the
 * response body. initRequest makes a new request object, setPatientId fills in the patient id and
 * a fixed orgid, and doRequest sends it through RegisteredApi.
 */
package mroom.net.api.registered;

import com.retrofits.net.listener.RequestListener;

import modulebase.net.manager.BaseCallback;
import modulebase.net.manager.BaseManager;
import modulebase.net.res.MBaseResultObject;

import mroom.net.req.registered.RegistrationRecordReq;
import mroom.net.res.registered.HisOrder;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class RegistrationRecordRequest extends BaseManager {

    private RegistrationRecordReq request;

    public RegistrationRecordRequest(RequestListener listener) {
        super(listener);
    }

    @Override
    protected void initRequest() {
        request = new RegistrationRecordReq();
        setRequest(request);
    }

    /**
     * orgid is set only by this method, so it must be called after initRequest for the request to
     * carry orgid.
     */
    public void setPatientId(String patientid) {
        request.orgid = "1400000000";
        request.patientid = patientid;
    }

    @Override
    protected void doRequest(Retrofit retrofit, String url) {
        RegisteredApi api =
                retrofit.create(RegisteredApi.class);
        Call<MBaseResultObject<HisOrder>> call = api.registrationRecords(getHeaders(), request);

        // No success or failure codes are overridden and no url is given, so both outcomes use
        // BaseCallback's defaults.
        call.enqueue(new BaseCallback<MBaseResultObject<HisOrder>>(this, request) {
            @Override
            public Object getData(Response<MBaseResultObject<HisOrder>> response) {
                return response.body().list;
            }
        });
    }
}
