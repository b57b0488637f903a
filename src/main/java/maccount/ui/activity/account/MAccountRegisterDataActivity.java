/*
 * Second registration step. It takes the MAccountRegisterReq passed as "bean" and completes it
 * with a name, plus an optional ID card, password and invitation code. It then submits the request
 * through RegisterBinding. On success, onResponse makes the returned patient the session user,
 * saves the phone and encoded password, notifies AccountPage through EventBus, and opens the
 * success page. The submit button depends only on the name field.
 */
package maccount.ui.activity.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.library.baseui.activity.BaseCompatActivity;
import com.library.baseui.utils.idcard.IdCardUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import maccount.R;
import maccount.net.binding.account.RegisterBinding;
import maccount.net.req.account.MAccountRegisterReq;
import maccount.net.res.user.UserPatDTO;
import maccount.ui.bean.AccountEvent;
import maccount.ui.page.account.AccountPage;

import modulebase.net.manager.BaseCallback;
import modulebase.net.res.pat.UserPat;
import modulebase.ui.activity.BaseActivity;
import modulebase.ui.activity.UserSession;
import modulebase.utils.other.ActivityNavigator;
import modulebase.utils.other.EncryptUtil;
import modulebase.utils.other.SpUtil;
import modulebase.utils.other.ToastUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 类描述：注册页
 */
public class MAccountRegisterDataActivity extends BaseActivity {

    /**
     * 8 to 20 non-whitespace characters, not made only of uppercase letters, only lowercase
     * letters, only digits or only non-word characters. For example, "abcd1234" matches, while
     * "12345678" and "abcdefgh" do not.
     */
    private String passwordPattern = "^(?![A-Z]+$)(?![a-z]+$)(?!\\d+$)(?!\\W+$)\\S{8,20}$";
    EditText usernameEt;
    EditText idCardEt;
    EditText passwordEt;
    private EditText invitationCodeEt;
    private TextView submitButton;
    private String patName;
    private String patIdCard;
    private String invitationCode;
    private String password;
    private MAccountRegisterReq registerReq;
    private RegisterBinding presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setAdjustResize(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.maccount_activity_register_data);
        setBarColor();
        setBarBack();
        setBarText(1, "注册");
        initViews();

        // Arrives from either earlier step with phone, captcha and cid. onClick adds fields to
        // this same object.
        registerReq = (MAccountRegisterReq) getObjectArg("bean");
        presenter = new RegisterBinding(this);
    }

    protected void initViews() {
        usernameEt = findViewById(R.id.username_et);
        usernameEt.addTextChangedListener(new BaseCompatActivity.TextChangeListener());

        idCardEt = findViewById(R.id.id_card_et);
        passwordEt = findViewById(R.id.password_et);
        invitationCodeEt = findViewById(R.id.invitation_code_et);
        submitButton = findViewById(R.id.submit_in_button);
        submitButton.setOnClickListener(this);
    }

    @Override
    protected void onInputChanged(CharSequence s, int start, int before, int count) {
        // Only the name gates the button. The other fields are optional and are checked on submit.
        boolean success = false;
        String userName = usernameEt.getText().toString();
        if (!TextUtils.isEmpty(userName)) {
            success = true;
        }
        submitButton.setSelected(success);
        submitButton.setEnabled(success);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.submit_in_button) {
            patName = usernameEt.getText().toString();
            patIdCard = idCardEt.getText().toString();
            password = passwordEt.getText().toString();
            invitationCode = invitationCodeEt.getText().toString();

            if (TextUtils.isEmpty(patName)) {
                ToastUtil.showToast("请输入姓名");
                return;
            }
            // An empty password skips both password checks. The length check comes first so that,
            // for example, "abc1" gets the length message rather than the format one.
            if (!TextUtils.isEmpty(password) && password.length() < 8) {
                ToastUtil.showToast(R.string.toast_password_length_error);
                return;
            }

            if (!TextUtils.isEmpty(password) && !isValidPassword(password)) {
                ToastUtil.showToast("密码由数字和英文字母组成");
                return;
            }

            // The ID card is checked and set only when entered. Otherwise any patIdcard the
            // previous step put in the request stays.
            if (!TextUtils.isEmpty(patIdCard)) {
                if (!IdCardUtils.isIdCard(patIdCard)) {
                    ToastUtil.showToast("身份证填写错误");
                    return;
                }
                registerReq.patIdcard = patIdCard;
            }

            if (!TextUtils.isEmpty(invitationCode)) {
                registerReq.invitationCode = invitationCode;
            }

            registerReq.patName = patName;
            // The plain and the EncryptUtil-encoded passwords are both sent. The encoded one is
            // also saved locally on success.
            registerReq.password = password;
            registerReq.patPassword = EncryptUtil.encode(password);

            // The push SDK's client id for this device goes with the request.
            registerReq.deviceId = PushManager.getInstance().getClientid(this);
            showLoading();
            presenter.setReq(registerReq);
            presenter.request();
        }
    }

    @Override
    public void onResponse(int what, Object obj, String msg, String other) {
        switch (what) {
            case BaseCallback.WHAT_SUCCESS://注册
                hideLoading();
                UserPatDTO patDTO = (UserPatDTO) obj;
                patDTO.setPatIdCard();
                UserPat patient = patDTO.pat;
                patient.patRecord = patDTO.userCommonPatVo;
                UserSession.setUser(patient);

                // Uses the request values, so the saved password is the encoded form.
                SpUtil.save(SpUtil.PHONE, registerReq.phone);
                SpUtil.save(SpUtil.PASSWORD, registerReq.patPassword);

                AccountEvent result = new AccountEvent();
                result.cls = AccountPage.class;
                EventBus.getDefault().post(result);

                String[] args = new String[1];
                args[0] = "register";
                ActivityNavigator.startActivity(MAccountSuccessActivity.class, args);

                // Passed to super.onResponse as the shown message.
                msg = "注册成功";
                break;

            case BaseCallback.WHAT_FAILED:
                hideLoading();
                break;
        }
        super.onResponse(what, obj, msg, other);
    }


    private boolean isValidPassword(String password) {
        // The pattern is compiled again on every call.
        Pattern p = Pattern.compile(passwordPattern);
        Matcher m = p.matcher(password);
        return m.matches();
    }

}
