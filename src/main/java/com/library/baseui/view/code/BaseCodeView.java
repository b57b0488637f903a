/*
 * Extends the count-down code button with server calls for sending and checking a code. A tap
 * first reaches the base listener, then this class's own OnRequestCodeListener, which receives
 * this view and can call requestCode. requestCode and verifyCode both post a CaptchaReq through
 * send. A successful send stores the returned cid and starts the count-down, and verifyCode later
 * sends that cid with the typed code. Count-down start, ticks and finish are forwarded to
 * OnCountDownListener.
 */
package com.library.baseui.view.code;

import android.content.Context;
import android.util.AttributeSet;

import java.util.Map;

import modulebase.net.common.RetrofitHelper;
import modulebase.net.common.UrlConfig;
import modulebase.net.req.code.CaptchaReq;
import modulebase.net.res.MBaseResultObject;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;

/**
 * A code button that talks to the server: requestCode has a code sent to a phone (type 11 by
 * voice), keeping the code's id (cid); verifyCode checks a typed code against that id.
 */
public class BaseCodeView extends CodeRequestView {

    /**
     * Separate from CodeRequestView's interface of the same name; setOnRequestCode here overloads
     * the inherited one.
     */
    public interface OnRequestCodeListener {
        void onRequestCode(BaseCodeView view);

        void onRequestFailed(int status);

        void onVerifyResult(boolean success, Object obj);
    }

    public interface OnCountDownListener {
        void onTick(String time);

        void onFinish();

        void onStart();
    }

    interface CodeApi {
        @POST("./")
        Call<MBaseResultObject<CaptchaReq>> code(@HeaderMap Map<String, String> header, @Body CaptchaReq bean);
    }

    /**
     * Set by a successful requestCode or by setCodeCid; verifyCode sends whatever it holds, null
     * if neither happened.
     */
    private String codeCid;
    private OnRequestCodeListener codeListener;
    private OnCountDownListener countDownListener;

    public BaseCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRequestCode(OnRequestCodeListener listener) {
        codeListener = listener;
    }

    public void setOnCountDownListener(OnCountDownListener listener) {
        countDownListener = listener;
    }

    @Override
    protected void onRequestClick() {
        super.onRequestClick();
        if (codeListener != null) {
            codeListener.onRequestCode(this);
        }
    }

    public String getCodeCid() {
        return codeCid;
    }

    public void setCodeCid(String cid) {
        codeCid = cid;
    }

    public void requestCode(String phone, int type) {
        CaptchaReq req = new CaptchaReq("smarthos.captcha.send");
        req.phone = phone;
        req.type = type;
        send(req, true);
    }

    public void verifyCode(String captcha) {
        CaptchaReq req = new CaptchaReq("smarthos.captcha.verify");
        req.cid = codeCid;
        req.captcha = captcha;
        send(req, false);
    }

    /**
     * request is true for a send and false for a check, and picks which listener callbacks the
     * reply reaches.
     */
    private void send(CaptchaReq req, boolean request) {
        RetrofitHelper.getRetrofit(UrlConfig.BASE_URL).create(CodeApi.class).code(RetrofitHelper.getHeaders(), req)
                .enqueue(new Callback<MBaseResultObject<CaptchaReq>>() {
                    @Override
                    public void onResponse(Call<MBaseResultObject<CaptchaReq>> call, Response<MBaseResultObject<CaptchaReq>> response) {
                        MBaseResultObject<CaptchaReq> body = response.body();
                        // Without a body the HTTP status is used as the code, so a 500 with no
                        // body reports onRequestFailed(500), and a check with no body reports
                        // failure.
                        int code = body == null ? response.code() : body.code;
                        if (request && code == 0) {
                            // Only here is the cid replaced; a failed send keeps the previous one.
                            codeCid = body.obj.cid;
                            startCountDown();
                        } else if (request && codeListener != null) {
                            codeListener.onRequestFailed(code);
                        } else if (codeListener != null) {
                            // A check succeeds on code 0 and hands over the whole reply body.
                            codeListener.onVerifyResult(code == 0, body);
                        }
                    }

                    @Override
                    public void onFailure(Call<MBaseResultObject<CaptchaReq>> call, Throwable t) {
                        if (codeListener == null) {
                            return;
                        }
                        // A network failure reports -1 for a send, and false with no body for a
                        // check.
                        if (request) {
                            codeListener.onRequestFailed(-1);
                        } else {
                            codeListener.onVerifyResult(false, null);
                        }
                    }
                });
    }

    @Override
    protected void onCountStart() {
        if (countDownListener != null) {
            countDownListener.onStart();
        }
    }

    @Override
    protected void onCount(int count) {
        super.onCount(count);
        if (countDownListener != null) {
            // Pads to two digits, e.g. 5 becomes "05".
            countDownListener.onTick(String.format("%02d", count));
        }
    }

    @Override
    protected void onCountFinish() {
        if (countDownListener != null) {
            countDownListener.onFinish();
        }
    }
}
