/*
 * Holds the phone and code inputs of the code log-in tab and handles send requests from both code
 * views. The text-message view comes from the layout in initView; the voice view and its message
 * text come from setVoiceView, which must run before the voice parts are used. Whichever view sent
 * the code, verifyCaptcha checks it through the text-message view. The result ends in
 * MAccountLoginActivity, which must be the hosting context.
 */
package maccount.ui.pages.login;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.library.baseui.utils.check.PhoneUtils;
import com.library.baseui.view.code.BaseCodeView;

import maccount.R;
import maccount.ui.activity.account.MAccountLoginActivity;
import modulebase.ui.page.BasePage;
import modulebase.ui.view.down.VerificationCodeView;
import modulebase.ui.view.down.VerificationCodeVoiceView;
import modulebase.utils.other.ToastUtil;

/**
 * Log-in page: phone and a code sent by text message or voice call. verifyCaptcha checks the code
 * with the server and reports to the screen's onVerifyResult.
 */
public class LoginCodePage extends BasePage implements BaseCodeView.OnRequestCodeListener {

    private EditText phoneEt;
    private EditText codeEt;
    private VerificationCodeView codeView;
    private View voiceLayout;
    private VerificationCodeVoiceView voiceView;
    private TextView voiceMsgTv;

    public LoginCodePage(Context context, TextView loginView) {
        super(context);
    }

    @Override
    protected void initView() {
        setLayout(R.layout.maccount_page_login_code);
        phoneEt = (EditText) findView(R.id.phone_et);
        codeEt = (EditText) findView(R.id.code_et);
        codeView = (VerificationCodeView) findView(R.id.code_vc);
        codeView.setOnRequestCode(this);
    }

    /** On creation and when the password tab is chosen: clears the typed code, hides the voice-code offer. */
    @Override
    public void initViews() {
        codeEt.setText("");
        voiceLayout.setVisibility(View.GONE);
    }

    @Override
    public void onSelected() {
        voiceLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Makes this page the voice view's send handler and mirrors its countdown into msgTv: each
     * tick shows the remaining time followed by a fixed suffix, and the end clears the text.
     */
    public void setVoiceView(View layout, VerificationCodeVoiceView view, TextView msgTv) {
        voiceLayout = layout;
        voiceView = view;
        voiceMsgTv = msgTv;
        view.setOnRequestCode(this);
        view.setOnCountDownListener(new BaseCodeView.OnCountDownListener() {
            @Override
            public void onTick(String time) {
                voiceMsgTv.setText(time + "s后重新发送");
            }

            @Override
            public void onFinish() {
                voiceMsgTv.setText("");
            }

            @Override
            public void onStart() {
            }
        });
    }

    public String getPhone() {
        return phoneEt.getText().toString().trim();
    }

    /** The id of the code last sent, by text message or else by voice. */
    public String getCaptchaId() {
        // A cid from the text-message view wins; the voice view is asked only when that cid is
        // null, so voiceView must be set by then.
        String cid = codeView.getCodeCid();
        return cid != null ? cid : voiceView.getCodeCid();
    }

    public String getCaptcha() {
        return codeEt.getText().toString().trim();
    }

    /**
     * Copying the cid into the text-message view lets it verify a code that was sent by voice call
     * as well.
     */
    public void verifyCaptcha(String cid, String captcha) {
        codeView.setCodeCid(cid);
        codeView.verifyCode(captcha);
    }

    @Override
    public void onRequestCode(BaseCodeView view) {
        // The phone is checked before any send, so an invalid number gives a toast and no request
        // at all.
        if (!PhoneUtils.isPhone(getPhone())) {
            ToastUtil.showToast("请输入正确的手机号码");
            return;
        }
        // The voice view asks with type 11 and any other view with 1; both send the same trimmed
        // phone.
        view.requestCode(getPhone(), view == voiceView ? 11 : 1);
    }

    @Override
    public void onRequestFailed(int status) {
        ToastUtil.showToast("验证码发送失败");
    }

    @Override
    public void onVerifyResult(boolean success, Object obj) {
        // Both outcomes reach the activity; a failure also shows a toast first.
        if (!success) {
            ToastUtil.showToast("验证码错误");
        }
        ((MAccountLoginActivity) context).onVerifyResult(success);
    }
}
