/*
 * Asks the server for a prescription PDF identified by invoice number and identification number,
 * and returns the string in the response's obj field. A fresh PrescriptionsPdfReq is made in
 * initRequest, setInvoiceInfo fills it, and doRequest sends it through PrescriptionPdfApi.
 */
package mroom.net.api.prescription;

import com.retrofits.net.listener.RequestListener;

import modulebase.net.manager.BaseCallback;
import modulebase.net.manager.BaseManager;
import modulebase.net.res.MBaseResultObject;

import mroom.net.req.prescription.PrescriptionsPdfReq;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class PrescriptionsPdfRequest extends BaseManager {

    private PrescriptionsPdfReq request;

    public PrescriptionsPdfRequest(RequestListener listener) {
        super(listener);
    }

    @Override
    protected void initRequest() {
        request = new PrescriptionsPdfReq();
        setRequest(request);
    }

    /**
     * Both values overwrite whatever the request held, and neither is validated.
     */
    public void setInvoiceInfo(String invoicenumber, String identificationnumber) {
        request.invoicenumber = invoicenumber;
        request.identificationnumber = identificationnumber;
    }

    @Override
    protected void doRequest(Retrofit retrofit, String url) {
        PrescriptionPdfApi api =
                retrofit.create(PrescriptionPdfApi.class);
        Call<MBaseResultObject<String>> call = api.prescriptionsPdf(getHeaders(), request);

        // Only success is remapped, to 1020; no url is passed to the callback, and failures use
        // the base class's own code.
        call.enqueue(new BaseCallback<MBaseResultObject<String>>(this, request) {
            @Override
            public Object getData(Response<MBaseResultObject<String>> response) {
                return response.body().obj;
            }

            @Override
            public int getSuccessWhat(int errorType) {
                return super.getSuccessWhat(1020);
            }
        });
    }
}
