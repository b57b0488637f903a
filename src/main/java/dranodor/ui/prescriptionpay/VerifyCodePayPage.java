/*
 * Pays by a verification code typed into a row of boxes. Each change of the code triggers
 * verifyCode, which, once at least four characters are in, sends the code with the logged-in
 * user's id and, on success, fills in the patient name, record number and amounts and shows the
 * confirm button. Confirm opens the payment screen with the verified payment details held in
 * payInfo. setActivity must be called before initView, which opens the keyboard on the first box
 * through the activity.
 */
package dranodor.ui.prescriptionpay;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;

import com.library.baseui.view.code.CodeRequestView;

import modulebase.ui.activity.BasePayActivity;
import modulebase.ui.page.BasePage;
import modulebase.ui.view.down.CodeEditLayout;
import modulebase.ui.view.down.VerificationCodeView;
import modulebase.utils.other.ActivityNavigator;
import modulebase.utils.date.DateUtils;

import dranodor.R;
import dranodor.net.manager.nurse.OrderListApi;
import dranodor.net.req.nurse.GetOrderListReq;
import dranodor.net.res.nurse.VarifyHosPayCodeRes;
import dranodor.ui.activity.medical_pay.PrescriptionDrugPayActivity;
import dranodor.ui.activity.nurse.NursePayActivity;
import dranodor.ui.event.PayCodeEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VerifyCodePayPage extends BasePage implements View.OnClickListener {

    private TextView clearButton;
    private CodeEditLayout codeLayout;
    private VerificationCodeView codeView;
    public PrescriptionDrugPayActivity activity;
    private TextView nameView;
    private TextView numberView;
    private TextView totalMoneyView;
    private TextView actualMoneyView;
    private TextView noticeView;
    private View scrollView;
    private View confirmButton;
    private OrderListApi queryService;
    /**
     * Result of the last verification; it is assigned only when the server returns code 0, and
     * confirm reads only from it.
     */
    private VarifyHosPayCodeRes.VarifyHosPayCode payInfo;

    public VerifyCodePayPage(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        setLayout(R.layout.pager_window_pay);
        clearButton = (TextView) findViewById(R.id.tv_clear);
        nameView = (TextView) findViewById(R.id.tv_name);
        numberView = (TextView) findViewById(R.id.tv_number);
        totalMoneyView = (TextView) findViewById(R.id.tv_total_money);
        actualMoneyView = (TextView) findViewById(R.id.tv_actual_money);
        noticeView = (TextView) findViewById(R.id.tv_notice);
        scrollView = findViewById(R.id.scrollView);
        confirmButton = findViewById(R.id.tv_confirm);

        confirmButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        codeLayout = (CodeEditLayout) findViewById(R.id.code_ll);
        codeLayout.setEditWidth(150);
        codeView = (VerificationCodeView) findViewById(R.id.login_code_vc);
        codeLayout.setOnCodeChangListener(new CodeChangeListener());
        codeView.setOnRequestCode(new RequestCodeListener());
        codeView.setTextColors(new int[]{0xFF0893FF, 0xFF939699});
        codeView.setBgIcons(new int[]{R.drawable.hos_account_verification_code_bg, R.drawable.hos_account_verification_code_bg});
        codeView.setTextSize(13.0F);
        codeView.reset();
        // Focuses the first box and shows the keyboard so typing can begin at once; onDestroy
        // hides the keyboard again.
        final List<EditText> editList = codeLayout.getEditList();
        if (editList != null && editList.size() > 0) {
            codeLayout.setEditFocus(true, editList.get(0));
            DateUtils.showKeyboard(editList.get(0), activity);
        }
    }

    @Override
    public void refreshData() {
    }

    @Override
    public void reload() {
        refreshData();
    }

    /**
     * Bridges the box layout to verifyCode; the code passed in is not used, because verifyCode
     * reads the full code from codeLayout itself.
     */
    class CodeChangeListener implements CodeEditLayout.OnCodeChangListener {
        @Override
        public void onCodeChange(String code) {
            verifyCode();
        }
    }

    class RequestCodeListener implements CodeRequestView.OnRequestCodeListener {

        @Override
        public void onCountdown(int count) {

        }

        @Override
        public void onRequestCode(CodeRequestView view) {

        }

        @Override
        public void onRequestResult(boolean send, Object subject) {

        }
    }

    /**
     * Runs on every code change, and null or empty codes count as too short. Example: a
     * three-character code sends nothing, while at four, five and six characters each change sends
     * its own request. One OrderListApi is kept and reused, and its listener is replaced on each
     * call before execute; the loading indicator shows after execute and both callbacks hide it.
     */
    private void verifyCode() {
        String code = codeLayout.getCode();
        boolean valid = !TextUtils.isEmpty(code) && code.length() >= 4;
        if (valid) {
            if (queryService == null)
                queryService = new OrderListApi(this);
            GetOrderListReq payReq = queryService.getRequest();

            payReq.setLoginUserId(application.getUser().id);
            payReq.setCode(code);
            queryService.setListener(new OrderListApi.VerifyCallback() {
                @Override
                public void onSuccess(Object o) {
                    hideLoading();
                    VarifyHosPayCodeRes res = (VarifyHosPayCodeRes) o;
                    if (res != null) {
                        if (res.getCode() == 0) {
                            // If the result has no payload, payInfo becomes null and the views
                            // stay as they were, so a confirm tap then returns without navigating.
                            payInfo = res.getObj();
                            if (payInfo == null) {
                                return;
                            }
                            nameView.setText(payInfo.getPatName());
                            // Both amounts are formatted by BasePayActivity.yuan and shown after a
                            // currency sign.
                            actualMoneyView.setText("￥ " + BasePayActivity.yuan(payInfo.getStrActualPayable()));
                            totalMoneyView.setText("￥ " + BasePayActivity.yuan(payInfo.getStrAmountPayable()));
                            numberView.setText(payInfo.getCompatRecord());
                            scrollView.setVisibility(View.VISIBLE);
                            noticeView.setVisibility(View.GONE);
                            // Confirm is made visible only here, after a code the server accepted
                            // with a payload.
                            confirmButton.setVisibility(View.VISIBLE);
                        } else {
                            // A rejected code hides the details and confirm and shows the server
                            // message. A rejected full code of six clears the boxes for a new
                            // entry; a shorter one stays, as a longer code may go on from it.
                            confirmButton.setVisibility(View.GONE);
                            scrollView.setVisibility(View.GONE);
                            noticeView.setText(res.getMsg());
                            noticeView.setVisibility(View.VISIBLE);
                            if (code.length() >= 6) {
                                codeLayout.clearCode();
                            }
                        }
                    } else {
                        // A null response shows an empty notice, hides details and confirm, and
                        // clears the boxes whatever the code length.
                        noticeView.setText("");
                        noticeView.setVisibility(View.VISIBLE);
                        confirmButton.setVisibility(View.GONE);
                        scrollView.setVisibility(View.GONE);
                        codeLayout.clearCode();
                    }
                }

                @Override
                public void onError(String error) {
                    hideLoading();
                    // A failed request shows the error text and, like a null response, clears the
                    // boxes and hides details and confirm.
                    noticeView.setText(error);
                    noticeView.setVisibility(View.VISIBLE);
                    scrollView.setVisibility(View.GONE);
                    confirmButton.setVisibility(View.GONE);
                    codeLayout.clearCode();
                }
            });
            queryService.execute();
            showLoading();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Clear empties the boxes and hides the details; it leaves payInfo and the confirm button
        // as they were.
        if (id == R.id.tv_clear) {
            codeLayout.clearCode();
            scrollView.setVisibility(View.GONE);
        } else if (id == R.id.tv_confirm) {
            if (payInfo == null) {
                return;
            }
            // With no expid the payment screen gets five values: the actual payable amount as a
            // string, the order number, "0", "334" and the code. With an expid it also gets the
            // compat record, expid, qrcode and readypaynum, nine values in all.
            if (TextUtils.isEmpty(payInfo.expid))
                ActivityNavigator.startActivity(NursePayActivity.class,
                        "" + payInfo.getStrActualPayable(),
                        payInfo.getOrderNumber(),
                        "0",
                        "334",
                        payInfo.getCode());
            else ActivityNavigator.startActivity(NursePayActivity.class,
                    "" + payInfo.getStrActualPayable(),
                    payInfo.getOrderNumber(),
                    "0",
                    "334",
                    payInfo.getCode(),
                    payInfo.getCompatRecord(),
                    payInfo.expid,
                    payInfo.qrcode,
                    payInfo.readypaynum);
        }
    }

    public void setActivity(PrescriptionDrugPayActivity dranoDorActivity) {
        activity = dranoDorActivity;
    }

    /**
     * Hides the keyboard opened by initView, through the activity set by setActivity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        DateUtils.hideKeyboard(activity);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBack(PayCodeEvent event) {

    }
}
