/*
 * Login screen with two pages in a pager that cannot be swiped: password login at index 0 and
 * captcha login at index 1. The tabs switch pages, and the login button first requires the
 * agreement checkbox, then dispatches by the current page. Password login sends LoginTask directly
 * with the encoded password. Captcha login first checks the captcha id and input, then has
 * LoginCodePage verify the code; onVerifyResult continues to LoginTask. onDataResult stores the
 * account on success or opens dialogs for known error codes, and onDialogBack routes their second
 * button using errorType. At creation, CheckPrivateUrlManager fetches the agreement link and the
 * login tips.
 */
package maccount.ui.activity.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.igexin.sdk.PushManager;
import com.library.baseui.utils.date.DateUtil;
import com.library.baseui.view.page.ViewPagerNotSlide;

import java.util.ArrayList;
import java.util.Date;

import maccount.R;
import maccount.net.binding.LoginTask;
import maccount.net.res.help.HelpDetailsRes;
import maccount.net.res.user.UserPatDTO;
import maccount.ui.activity.pwd.MAccountPwdActivity;
import maccount.ui.pages.login.LoginCodePage;
import maccount.ui.pages.login.LoginPwdPage;

import modulebase.net.common.check.CheckPrivateUrlManager;
import modulebase.net.manager.BaseCallback;
import modulebase.net.res.check.CheckPrivateUrlRes;
import modulebase.net.res.pat.UserPat;
import modulebase.ui.activity.MBaseWebFlyActivity;
import modulebase.ui.adapter.TipsAdapter;
import modulebase.ui.adapter.ViewPageAdapter;
import modulebase.ui.base.BasePageActivity;
import modulebase.ui.bean.WebParams;
import modulebase.ui.dialog.common.ResultDialog;
import modulebase.ui.event.RefreshMainPat;
import modulebase.ui.page.BasePage;
import modulebase.ui.view.down.VerificationCodeVoiceView;
import modulebase.utils.other.ActivityNavigator;
import modulebase.utils.other.EncryptUtil;
import modulebase.utils.other.LogUtil;
import modulebase.utils.other.SpUtil;
import modulebase.utils.other.ToastUtil;

public class MAccountLoginActivity extends BasePageActivity implements View.OnLongClickListener {
    private CheckBox agreeCheckBox;
    private TextView protocolTv;

    private ViewPageAdapter pagerAdapter;

    TextView loginTab;
    TextView pwdLoginTab;
    TextView codeLoginTab;
    TextView forgetPwdTv;

    ViewPagerNotSlide viewPager;
    private RecyclerView tipsList;
    private TextView tipsText;

    /**
     * Captured when each login starts and reused in onVerifyResult and onDataResult, so a success
     * stores the number from the latest attempt.
     */
    private String phoneNumber;
    /**
     * Stays empty for captcha login; onDataResult encodes and saves whatever value it holds.
     */
    private String password;
    /**
     * Created lazily by the first login of either kind and reused after that.
     */
    private LoginTask loginRequest;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setFullScreen(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.maccount_activity_login);
        initBar();
        setBarBackIcon(R.drawable.maccount_back);
        showBarLine(false);

        initViews();
        // Long press is wired only in debug builds.
        if (LogUtil.isDebug) {
            loginTab.setOnLongClickListener(this);
        }

        // The activity registers itself as the dialog's back listener, so dialog buttons arrive in
        // onDialogBack.
        tipDialog = new ResultDialog(this);
        tipDialog.setOnDialogBackListener(this);
        tipDialog.setMsgGravity(Gravity.CENTER);

        // userAgreement stays null until this request succeeds, so taps on the protocol text do
        // nothing until then.
        final CheckPrivateUrlManager checkPrivateUrlTask = new CheckPrivateUrlManager(this);
        checkPrivateUrlTask.setOnResultListener(new CheckPrivateUrlManager.OnResultListener() {
            @Override
            public void onSuccess(Object response) {
                CheckPrivateUrlRes res = (CheckPrivateUrlRes) response;
                // Only code 0 counts as success; a null tip list hides both the tips label and the
                // tips list.
                if (res.code == 0) {
                    CheckPrivateUrlRes.CheckPriUrlObj obj = res.obj;
                    userAgreement = obj.userAgreementInfo;
                    ArrayList<String> tips = obj.userLoginRemindList;
                    if (tips != null) {
                        tipsText.setVisibility(View.VISIBLE);
                        tipsList.setVisibility(View.VISIBLE);
                        tipsList.setAdapter(new TipsAdapter(tips, getResources(), MAccountLoginActivity.this));
                    } else {
                        tipsText.setVisibility(View.GONE);
                        tipsList.setVisibility(View.GONE);
                    }
                } else {
                    tipsText.setVisibility(View.GONE);
                    tipsList.setVisibility(View.GONE);
                    // Concatenating with "" turns a null message into the text "null" instead of
                    // passing null to the toast.
                    ToastUtil.showToast("" + res.msg);
                }
            }

            @Override
            public void onFailure(String error) {
                ToastUtil.showToast("" + error);
                tipsText.setVisibility(View.GONE);
                tipsList.setVisibility(View.GONE);
            }
        });
        checkPrivateUrlTask.request();
    }

    private CheckPrivateUrlRes.PriUrlObj userAgreement;


    /**
     * Returning false leaves the long press unconsumed, so Android still performs the normal click
     * when the finger is released.
     */
    @Override
    public boolean onLongClick(View v) {
        return false;
    }


    /**
     * The pages are added in a fixed order, password at index 0 and captcha at index 1. Every cast
     * of pagerAdapter.pages elsewhere in this class depends on that order.
     */
    protected void initViews() {
        tipsList = findViewById(R.id.rc_tips);
        tipsList.setLayoutManager(new LinearLayoutManager(this));
        tipsText = findViewById(R.id.tv_tips);

        loginTab = findViewById(R.id.login_tv);
        viewPager = findViewById(R.id.page);
        pwdLoginTab = findViewById(R.id.login_pwd_tv);
        codeLoginTab = findViewById(R.id.login_code_tv);

        protocolTv = findViewById(R.id.protocol_tv);
        agreeCheckBox = findViewById(R.id.checkBox);

        protocolTv.setOnClickListener(this);

        // 语音验证码 布局
        View voiceLayout = findViewById(R.id.voice_code_ll);
        VerificationCodeVoiceView voiceCodeView = findViewById(R.id.voice_code_vc);
        TextView voiceCodeMsg = findViewById(R.id.voice_code_msg_tv);

        loginTab.setOnClickListener(this);
        pwdLoginTab.setOnClickListener(this);
        codeLoginTab.setOnClickListener(this);
        findViewById(R.id.login_register_tv).setOnClickListener(this);
        forgetPwdTv = findViewById(R.id.login_forget_pwd_tv);
        forgetPwdTv.setOnClickListener(this);

        LoginPwdPage pwdLoginPage = new LoginPwdPage(this, loginTab);
        LoginCodePage codeLoginPage = new LoginCodePage(this, loginTab);

        // The voice-code views live in the activity layout but are driven by the captcha page.
        codeLoginPage.setVoiceView(voiceLayout, voiceCodeView, voiceCodeMsg);

        ArrayList<BasePage> pages = new ArrayList<>();
        pages.add(pwdLoginPage);
        pages.add(codeLoginPage);
        pagerAdapter = new ViewPageAdapter(pages);

        viewPager.setAdapter(pagerAdapter);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Switching tabs recolours both tabs, moves the pager and notifies the selected page.
        // Leaving the captcha page also re-runs its initViews.
        if (v.getId() == R.id.login_pwd_tv) {
            pwdLoginTab.setTextColor(0xFF0893FF);
            codeLoginTab.setTextColor(0xFFCCCCCC);
            viewPager.setCurrentPage(0, true);
            pagerAdapter.pages.get(0).onSelected();
            ((LoginCodePage) pagerAdapter.pages.get(1)).initViews();

            // The forgot-password link is visible only on the password tab.
            forgetPwdTv.setVisibility(View.VISIBLE);
            return;
        }


        if (v.getId() == R.id.login_code_tv) {
            codeLoginTab.setTextColor(0xFF0893FF);
            pwdLoginTab.setTextColor(0xFFCCCCCC);
            viewPager.setCurrentPage(1, true);
            pagerAdapter.pages.get(1).onSelected();

            forgetPwdTv.setVisibility(View.GONE);
            return;
        }

        if (v.getId() == R.id.login_forget_pwd_tv) {
            String[] Operate = {"forget_psw"};
            ActivityNavigator.startActivity(MAccountPwdActivity.class, Operate);
            return;
        }

        if (v.getId() == R.id.login_register_tv) {
            // The registration screen always gets the phone from the password page, even when the
            // captcha tab is active.
            phoneNumber = ((LoginPwdPage) pagerAdapter.pages.get(0)).getPhone();
            ActivityNavigator.startActivity(MAccountRegisterActivity.class, new String[]{phoneNumber});
            return;
        }

        if (v.getId() == R.id.protocol_tv) {
            if (userAgreement == null) return;
            WebParams params = new WebParams();
            params.url = userAgreement.url;
            params.title = userAgreement.name;
            // Type 1 opens a URL; the 800 branch below uses type 2 to show inline content instead.
            params.type = 1;
            ActivityNavigator.startActivity(MBaseWebFlyActivity.class, params);
            return;
        }

        if (v.getId() == R.id.login_tv) {
            // Neither login path runs until the agreement checkbox is ticked.
            if (!agreeCheckBox.isChecked()) {
                ToastUtil.showToast("请阅读并同意星河诊所服务协议");
                return;
            }

            if (viewPager.getCurrentItem() == 0) {
                doPwdLogin();
            } else {
                doCodeLogin();
            }
        }
    }

    private void doPwdLogin() {
        if (loginRequest == null) {
            loginRequest = new LoginTask(this);
        }
        phoneNumber = ((LoginPwdPage) pagerAdapter.pages.get(0)).getPhone();
        password = ((LoginPwdPage) pagerAdapter.pages.get(0)).getPwd();
        // Loading is shown before the request is sent; every branch of onDataResult dismisses it.
        showLoading();

        // The password is encoded with EncryptUtil before sending, and the push client id is sent
        // along with the login.
        loginRequest.setPwdLogin(phoneNumber, EncryptUtil.encode(password), PushManager.getInstance().getClientid(this));
        loginRequest.request();
    }

    private void doCodeLogin() {
        if (loginRequest == null) {
            loginRequest = new LoginTask(this);
        }
        phoneNumber = ((LoginCodePage) pagerAdapter.pages.get(1)).getPhone();
        password = "";

        String cid = ((LoginCodePage) pagerAdapter.pages.get(1)).getCaptchaId();
        String userInputCode = ((LoginCodePage) pagerAdapter.pages.get(1)).getCaptcha();

        // Both checks run before showLoading, so a missing captcha id or code never leaves a
        // spinner on screen.
        if (TextUtils.isEmpty(cid)) {
            ToastUtil.showToast("请先获取验证码");
            return;
        }

        if (TextUtils.isEmpty(userInputCode)) {
            ToastUtil.showToast("请输入验证码");
            return;
        }

        // Loading stays shown while the code is verified; onVerifyResult either dismisses it or
        // sends the login request.
        showLoading();
        ((LoginCodePage) pagerAdapter.pages.get(1)).verifyCaptcha(cid, userInputCode);
    }

    public int getCurrentPage() {
        return viewPager.getCurrentItem();
    }


    /**
     * Relies on doCodeLogin having run first, because that is where loginRequest and phoneNumber
     * are set. The captcha id and code are read again from the page at this point.
     */
    public void onVerifyResult(boolean verifySuccess) {
        if (!verifySuccess) {
            dismissLoading();
        } else {
            String cid = ((LoginCodePage) pagerAdapter.pages.get(1)).getCaptchaId();
            String userInputCode = ((LoginCodePage) pagerAdapter.pages.get(1)).getCaptcha();

            loginRequest.setCodeLogin(phoneNumber, PushManager.getInstance().getClientid(this), userInputCode, cid);
            loginRequest.request();
        }
    }


    private ResultDialog tipDialog;
    /**
     * Stays 0 until the first error dialog and keeps its last value after that.
     */
    private int errorType;//1未注册  2密码错误

    @Override
    public void onDataResult(int requestCode, Object response, String msg, String ext) {
        switch (requestCode) {
            case BaseCallback.WHAT_SUCCESS: {
                // a different account clears the data of the previous one
                String phone = SpUtil.getString(SpUtil.KEY_PHONE);
                if (!TextUtils.isEmpty(phone) && !phone.equals(phoneNumber)) {
                    application.clearCache();
                }
                // The phone and the encoded password are saved for every successful login, and the
                // saved address choice is cleared.
                SpUtil.put(SpUtil.KEY_PHONE, phoneNumber);
                SpUtil.put(SpUtil.KEY_PASSWORD, EncryptUtil.encode(password));
                SpUtil.put("CHOOSED_ADDRESS", "");
                dismissLoading();

                UserPatDTO patDTO = (UserPatDTO) response;
                // setPatIdCard runs on the DTO before pat is read; the admin flag and the common
                // record are then copied from the DTO onto the user.
                patDTO.setPatIdCard();
                UserPat userPat = patDTO.pat;
                userPat.postStationAdmin = patDTO.postStationAdmin;
                userPat.patRecord = patDTO.userCommonPatVo;

                // Stamps the login time with the current time in DateUtil's date-time format.
                userPat.loginTime = DateUtil.formatDate(new Date(), DateUtil.DATE_TIME_FORMAT);
                application.setUser(userPat);

                PushManager.getInstance().initialize(getApplicationContext());

                org.greenrobot.eventbus.EventBus.getDefault().post(new RefreshMainPat());

                // msg is overwritten after finish so that super.onDataResult receives the success
                // text instead of the server's message.
                finish();
                msg = "登录成功";
                break;
            }
            // 506 opens the unregistered-number dialog offering registration, and 501 opens the
            // wrong-credentials dialog offering password recovery.
            case 506:
                dismissLoading();
                errorType = 1;
                tipDialog.setContent("提示", "该手机号没有注册");
                tipDialog.setBtnText("取消", "去注册");
                tipDialog.show();
                break;
            case 501:
                dismissLoading();
                errorType = 2;
                tipDialog.setContent("提示", "账号或密码错误");
                tipDialog.setBtnText("重试", "忘记密码");
                tipDialog.show();
                break;
            // 800 carries help details: a null body only shows a toast, a "URL" type opens
            // sourceUrl, and any other type shows the inline content.
            case 800:
                dismissLoading();
                HelpDetailsRes help = (HelpDetailsRes) response;
                WebParams params = new WebParams();
                if (help == null) {
                    ToastUtil.showToast("暂无信息");
                } else {
                    if ("URL".equals(help.newsType)) {
                        params.url = help.sourceUrl;
                        params.title = help.title;
                        params.type = 1;
                    } else {
                        params.content = help.content;
                        params.type = 2;
                        params.title = help.title;
                    }
                    ActivityNavigator.startActivity(MBaseWebFlyActivity.class, params);
                }
                break;
            // Any other code only dismisses loading; the base class still receives it through the
            // call below.
            default:
                dismissLoading();
                break;
        }
        // Called for every request code, after this class's own handling.
        super.onDataResult(requestCode, response, msg, ext);
    }

    @Override
    public void onDialogBack(int flag, int which, String... op) {
        // which 2 is the dialog's second button. With errorType 1 it opens registration without a
        // phone number, unlike the register link, which passes one.
        if (errorType == 1 && which == 2) {// 未注册
            ActivityNavigator.startActivity(MAccountRegisterActivity.class);
        }

        if (errorType == 2 && which == 2) {// 密码错误
            String[] args = {"forget_psw"};
            ActivityNavigator.startActivity(MAccountPwdActivity.class, args);
        }
    }


}
