package maccount.net.binding;

import java.util.Map;

import maccount.net.req.account.PhoneBindingReq;
import modulebase.net.res.MBaseResult;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

public interface AccountApi {

    @POST("./")
    Call<MBaseResult> bindPhone(@HeaderMap Map<String, String> header, @Body PhoneBindingReq bean);
}
