/*
 * Sends changes to an existing patient through the same savePatient call and request type as
 * AddPatientApi, told apart only by the modify service.
 */
package dranodor.net.manager.nurse;

import com.retrofits.net.listener.ResultListener;

import dranodor.net.req.nurse.AddPatientReq;
import retrofit2.Call;
import retrofit2.Retrofit;

public class EditPatientApi extends NurseRequest<AddPatientReq> {

    public EditPatientApi(ResultListener listener) {
        super(listener, new AddPatientReq());
        req.service = "smarthos.home.patient.modify";
    }

    @Override
    protected Call<?> call(Retrofit retrofit) {
        return retrofit.create(NurseApi.class).savePatient(getHeaders(), req);
    }
}
