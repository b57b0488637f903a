/*
 * Runs the first registration step. The user enters a phone number, gets a code by text message or
 * by voice, and then moves on to MAccountRegisterDataActivity. A code request first fetches an
 * image captcha (response 8002) and shows it in CodeImageDialog. The activity is that dialog's
 * listener, and onCallback case 1243 receives the request that carries the text-message code id.
 * Tapping register picks the code id to use, checks the typed code through codeView, and on
 * success builds a MAccountRegisterReq for the next page. The fields cid, requestCid and the
 * captured inputs are shared between onClick, the callbacks and the listener classes, so their
 * order matters.
 */
package maccount.ui.activity.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.library.baseui.activity.BaseCompatActivity;
import com.library.baseui.utils.check.PhoneUtils;
import com.library.baseui.view.code.BaseCodeView;

import maccount.R;
import maccount.net.binding.help.CodeImageBinding;
import maccount.net.req.account.MAccountRegisterReq;
import maccount.net.res.help.CodeImageRes;
import maccount.net.res.user.UserPatDTO;
import maccount.ui.activity.help.HelpUseInformActivity;
import maccount.ui.bean.AccountEvent;
import maccount.ui.dialog.account.CodeImageDialog;
import maccount.ui.page.account.AccountPage;

import modulebase.net.binding.common.ProtocolBinding;
import modulebase.net.manager.BaseCallback;
import modulebase.net.res.pat.UserPat;
import modulebase.ui.activity.BaseActivity;
import modulebase.ui.activity.UserSession;
import modulebase.ui.bean.ActivityParams;
import modulebase.ui.view.down.CodeEditLayout;
import modulebase.ui.view.down.VerificationCodeView;
import modulebase.ui.view.down.VerificationCodeVoiceView;
import modulebase.utils.other.ActivityNavigator;
import modulebase.utils.other.SpUtil;
import modulebase.utils.other.ToastUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 类描述：注册页
 */
public class MAccountRegisterActivity extends BaseActivity {

    EditText phoneEt;
    VerificationCodeView codeView;
    TextView codeMsgTv;
    View voiceCodeLayout;
    VerificationCodeVoiceView voiceCodeView;
    TextView voiceCodeMsgTv;
    CheckBox checkBox;
    CodeEditLayout codeLayout;
    private TextView registerButton;
    TextView protocolTv;
    /**
     * Filled by the protocol response (case 6200). Until that arrives, the must-agree toast shows
     * only its fixed prefix.
     */
    String protocolContent = "";

    ProtocolBinding presenter;
    private EditText usernameEt;
    private EditText idCardEt;

    private String phone;
    private String captcha;
    private String patName;
    private String patIdCard;
    /**
     * Id of the text-message code. It is set in onCallback case 1243 and cleared when a voice-code
     * countdown starts. onClick prefers it over the voice view's id.
     */
    private String cid;
    /**
     * The code id chosen in onClick and written into codeView before verification.
     */
    private String requestCid;

    /**
     * Built only after a successful verification, from the inputs captured in onClick.
     */
    private MAccountRegisterReq registerReq;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.maccount_activity_register);
        initTitleBar();
        setBackIcon(R.mipmap.maccount_back);
        setBarLine(false);
        initViews();
        phone = getStringArg("arg0");
        if (!TextUtils.isEmpty(phone)) {
            phoneEt.setText(phone);
        }
        // The protocol text request answers in onBack case 6200, which also hides the loading
        // shown here.
        presenter = new ProtocolBinding(this);
        presenter.setRegisterProtocol();
        presenter.request();
        showLoading();
    }

    protected void initViews() {
        phoneEt = findViewById(R.id.phone_et);
        phoneEt.addTextChangedListener(new BaseCompatActivity.TextChangeListener());
        codeView = findViewById(R.id.code_vc);
        codeMsgTv = findViewById(R.id.code_msg_tv);
        voiceCodeLayout = findViewById(R.id.voice_code_ll);
        voiceCodeView = findViewById(R.id.voice_code_vc);
        voiceCodeMsgTv = findViewById(R.id.voice_code_msg_tv);
        // INVISIBLE keeps the voice row's space in the layout. The row is revealed only by the
        // text-message countdown's last tick.
        voiceCodeLayout.setVisibility(View.INVISIBLE);
        voiceCodeMsgTv.setVisibility(View.GONE);
        checkBox = findViewById(R.id.checkBox);
        //验证码
        codeLayout = findViewById(R.id.code_ll);
        codeLayout.setOnCodeChangListener(new OnCodeChangeListener());
        codeLayout.setTime(60);
        registerButton = findViewById(R.id.register_in_button);
        registerButton.setOnClickListener(this);

        protocolTv = findViewById(R.id.protocol_tv);
        protocolTv.setOnClickListener(this);

        codeView.setTextColors(new int[]{0xFF0893FF, 0xFF939699});
        codeView.setTextSize(14f);
        codeView.resetView();
        // This listener sends the code request and also receives the verification started in
        // onClick.
        codeView.setOnRequestCode(new CodeRequestListener());
        codeView.setOnCountDownListener(new CountDownListener());
        voiceCodeView.setTextColors(new int[]{0xFF0893FF, 0xFF939699});
        voiceCodeView.setTextSize(14f);
        voiceCodeView.resetView();
        voiceCodeView.setOnRequestCode(new VoiceCodeRequestListener());
        voiceCodeView.setOnCountDownListener(new VoiceCountDownListener());

        phone = getStringArg("arg0");
        phoneEt.setText(phone);
        usernameEt = findViewById(R.id.username_et);
        usernameEt.addTextChangedListener(new BaseCompatActivity.TextChangeListener());

        idCardEt = findViewById(R.id.id_card_et);
    }


    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.register_in_button) {
            phone = phoneEt.getText().toString();
            captcha = codeLayout.getCode();
            patName = usernameEt.getText().toString();
            patIdCard = idCardEt.getText().toString();

            // The checks run in order: agreement, phone format, an existing code id, then a typed
            // code. The first failure shows a toast and stops.
            if (!checkBox.isChecked()) {
                ToastUtil.showToast("您必须同意" + protocolContent);
                return;
            }
            if (!PhoneUtils.isPhone(phone)) {
                ToastUtil.showToast("请输入正确的手号");
                return;
            }
            // The text-message id wins. When it is empty (never requested, or cleared by a voice
            // request), the voice view's id is used.
            requestCid = cid;
            if (TextUtils.isEmpty(requestCid)) {
                requestCid = voiceCodeView.getCodeCid();
            }
            if (TextUtils.isEmpty(requestCid)) {
                ToastUtil.showToast("请先获取验证码");
                return;
            }
            if (TextUtils.isEmpty(captcha)) {
                ToastUtil.showToast("请输入验证码");
                return;
            }

            // The chosen id is written into codeView so verification and onVerifyResult both use
            // it. The result arrives in CodeRequestListener.onVerifyResult.
            codeView.setCodeCid(requestCid);
            codeView.verifyCode(captcha);
        }else if(id == R.id.protocol_tv){
            ActivityParams params= new ActivityParams();
            params.type=4;
            ActivityNavigator.startActivity(HelpUseInformActivity.class,params);
        }
    }

    @Override
    public void onBack(int what, Object obj, String msg, String other) {
        switch (what) {
            // Stores the returned patient as the session user, saves the phone and the encoded
            // password, tells AccountPage through EventBus, and opens the success page with
            // "register".
            case 300://注册
                hideLoading();
                UserPatDTO patDTO = (UserPatDTO) obj;
                patDTO.setPatIdCard();
                UserPat patient = patDTO.pat;
                patient.patRecord = patDTO.userCommonPatVo;
                UserSession.setUser(patient);
                SpUtil.save(SpUtil.PHONE, registerReq.phone);
                SpUtil.save(SpUtil.PASSWORD, registerReq.patPassword);

                AccountEvent result = new AccountEvent();
                result.cls = AccountPage.class;
                EventBus.getDefault().post(result);

                String[] args = new String[1];
                args[0] = "register";
                ActivityNavigator.startActivity(MAccountSuccessActivity.class, args);
                // The replaced message is what super.onBack receives.
                msg = "注册成功";
                break;

            case BaseCallback.WHAT_FAILED:
                hideLoading();
                break;

            // The image captcha arrived. The dialog shows it for the phone currently typed and
            // reports back to this activity.
            case 8002:
                CodeImageRes codeRes = (CodeImageRes) obj;
                String phone = phoneEt.getText().toString();
                CodeImageDialog dialog = new CodeImageDialog(this);
                dialog.setListener(this);
                dialog.setData(codeRes, phone);
                dialog.show(Gravity.CENTER);
                break;

            case 6200:
                protocolContent = obj.toString();
                protocolTv.setText(protocolContent);
                break;
        }
        // Runs for every response code, including ones with no case here.
        hideLoading();
        super.onBack(what, obj, msg, other);
    }

    @Override
    public void onResponse(int what, Object obj, String msg, String other) {
        super.onResponse(what, obj, msg, other);

    }

    @Override
    public void onCallback(int what, int arg, Object obj) {
        switch (what) {
            // The request object carries the code id. Storing it before the countdown starts lets
            // onClick find it.
            case 1243://验证码
                MAccountRegisterReq req = (MAccountRegisterReq) obj;
                ToastUtil.showToast("验证码已发送");
                cid = req.cid;
                codeView.startCountDown();
                break;
        }
        super.onCallback(what, arg, obj);
    }


    @Override
    protected void onInputChanged(CharSequence s, int start, int before, int count) {
        String phone = phoneEt.getText().toString();
        String code = codeLayout.getCode();
        boolean codeSuccess = false;
        boolean phoneSuccess = false;
        if (!TextUtils.isEmpty(code) && code.length() >= 4) {
            codeSuccess = true;
        }
        if (PhoneUtils.isPhone(phone)) {
            phoneSuccess = true;
        }
        if (codeSuccess && phoneSuccess) {
            registerButton.setSelected(true);
            registerButton.setEnabled(true);
        } else {
            registerButton.setSelected(false);
            registerButton.setEnabled(false);
        }
    }

    class OnCodeChangeListener implements CodeEditLayout.OnCodeChangListener {

        @Override
        public void onCodeChange(String s) {
            // Dummy arguments, since onInputChanged reads the views directly.
            onInputChanged("", 0, 0, 0);
        }
    }

    /**
     * Handles codeView: the code request, request failure, and the verification result that leads
     * to the next step.
     */
    class CodeRequestListener implements BaseCodeView.OnRequestCodeListener {

        @Override
        public void onRequestCode(BaseCodeView view) {
            String phone = phoneEt.getText().toString();
            if (!PhoneUtils.isPhone(phone)) {
                ToastUtil.showToast("请输入正确的手机号码");
                return;
            }
            // No text message is requested directly here. The image captcha comes first, and its
            // response is onBack case 8002.
            CodeImageBinding binding = new CodeImageBinding(MAccountRegisterActivity.this);
            binding.setPhone(phone);
            binding.request();
            showLoading();
        }

        @Override
        public void onRequestFailed(int status) {
            hideLoading();
        }

        @Override
        public void onVerifyResult(boolean success, Object obj) {
            hideLoading();
            if (!success) {
                return;
            }
            // Uses the values captured in onClick, not the current view contents. The cid comes
            // from codeView, which onClick set to requestCid.
            registerReq = new MAccountRegisterReq();
            registerReq.captcha = captcha;
            registerReq.cid = codeView.getCodeCid();
            registerReq.phone = phone;
            registerReq.patIdcard = patIdCard;
            registerReq.patName = patName;

            ActivityNavigator.startActivity(MAccountRegisterDataActivity.class, registerReq);
            // Finishing means back from the data page does not return here.
            finish();
        }

    }

    class CountDownListener implements BaseCodeView.OnCountDownListener {

        @Override
        public void onTick(String time) {
            codeMsgTv.setText(time + "s后重新发送");
            // time is a string. With setTime(60) the ticks run down to "01", and only that last
            // tick reveals the voice option, which then stays visible.
            if (!"01".equals(time)) {
                return;
            }
            voiceCodeLayout.setVisibility(View.VISIBLE);
        }

        @Override
        public void onFinish() {
            codeMsgTv.setText("");
        }

        @Override
        public void onStart() {
        }
    }

    class VoiceCountDownListener implements BaseCodeView.OnCountDownListener {

        @Override
        public void onTick(String time) {
            voiceCodeMsgTv.setText(time + "s后重新发送");
        }

        @Override
        public void onFinish() {
            voiceCodeMsgTv.setText("");
        }

        @Override
        public void onStart() {
            // a voice code was sent: it replaces the text-message code
            cid = null;
        }
    }

    /**
     * Handles voiceCodeView. It sends the request itself without an image captcha, and its
     * verification result is unused because onClick always verifies through codeView.
     */
    class VoiceCodeRequestListener implements BaseCodeView.OnRequestCodeListener {

        @Override
        public void onRequestCode(BaseCodeView view) {
            String phone = phoneEt.getText().toString();
            if (!PhoneUtils.isPhone(phone)) {
                ToastUtil.showToast("请输入正确的手机号码");
                return;
            }
            // Stops the text-message countdown so only the voice countdown runs.
            codeView.stopCountDown();
            voiceCodeView.requestCode(phone, 11);
        }

        @Override
        public void onRequestFailed(int status) {
            hideLoading();
        }

        @Override
        public void onVerifyResult(boolean success, Object obj) {
        }
    }

}
