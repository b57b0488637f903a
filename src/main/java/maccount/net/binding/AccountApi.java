/*
 * A Retrofit service for account calls. Every method posts to the base URL "./", takes its headers
 * as a per-call map and sends its request object as the body, so calls differ only by body.
 * Binding returns a bare MBaseResult; the others wrap their data in MBaseResultObject. Callers
 * such as LoginTask build it with retrofit.create and enqueue the returned Call.
 */
package maccount.net.binding;

import java.util.Map;

import maccount.net.req.account.LoginReq;
import maccount.net.req.account.MAccountRegisterReq;
import maccount.net.req.account.PhoneBindingReq;
import maccount.net.req.help.CodeImageReq;
import maccount.net.res.help.CodeImageRes;
import maccount.net.res.help.VarifyCodeImageRes;
import maccount.net.res.user.UserPatDTO;
import modulebase.net.res.MBaseResult;
import modulebase.net.res.MBaseResultObject;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

public interface AccountApi {

    @POST("./")
    Call<MBaseResult> bindPhone(@HeaderMap Map<String, String> header, @Body PhoneBindingReq bean);

    @POST("./")
    Call<MBaseResultObject<UserPatDTO>> login(@HeaderMap Map<String, String> header, @Body LoginReq bean);

    @POST("./")
    Call<MBaseResultObject<UserPatDTO>> register(@HeaderMap Map<String, String> header, @Body MAccountRegisterReq bean);

    @POST("./")
    Call<MBaseResultObject<CodeImageRes>> codeImage(@HeaderMap Map<String, String> header, @Body CodeImageReq bean);

    /**
     * Uses the same body type as codeImage.
     */
    @POST("./")
    Call<MBaseResultObject<VarifyCodeImageRes>> verifyCodeImage(@HeaderMap Map<String, String> header, @Body CodeImageReq bean);
}
