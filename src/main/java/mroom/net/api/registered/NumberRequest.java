/*
 * Fetches the WsResNum entries for one schedule slot, given the hospital id, schedule id and ampm
 * value, and hands the list from the response body to the listener. initRequest creates a new
 * NumberReq each time, so setScheduleParams has to follow it.
 */
package mroom.net.api.registered;

import com.retrofits.net.listener.RequestListener;

import modulebase.net.manager.BaseCallback;
import modulebase.net.manager.BaseManager;
import modulebase.net.res.MBaseResultObject;

import mroom.net.req.registered.NumberReq;
import mroom.net.res.registered.WsResNum;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class NumberRequest extends BaseManager {

    private NumberReq request;

    public NumberRequest(RequestListener listener) {
        super(listener);
    }

    @Override
    protected void initRequest() {
        request = new NumberReq();
        setRequest(request);
    }

    public void setScheduleParams(String hosid, String schid, String ampm) {
        request.hosid = hosid;
        request.schid = schid;
        request.ampm = ampm;
    }

    @Override
    protected void doRequest(Retrofit retrofit, String url) {
        RegisteredApi api =
                retrofit.create(RegisteredApi.class);
        Call<MBaseResultObject<WsResNum>> call = api.numbers(getHeaders(), request);

        call.enqueue(new BaseCallback<MBaseResultObject<WsResNum>>(this, request, url) {
            @Override
            public Object getData(Response<MBaseResultObject<WsResNum>> response) {
                // The response is read for its list field rather than a single obj, so listeners
                // receive the list.
                return response.body().list;
            }

            @Override
            public int getSuccessWhat(int errorType) {
                // Success goes through the base class as 900, and failure as 901 with the error
                // text.
                return super.getSuccessWhat(900);
            }

            @Override
            public int getFailedWhat(int errorType, String error) {
                return super.getFailedWhat(901, error);
            }
        });
    }
}
