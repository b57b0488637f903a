/*
 * Alternative registration step that uses only an image captcha. Tapping refresh fetches the
 * captcha for the phone (response 8002), stores its businessId, and reveals the captcha, agreement
 * and next views. Tapping next sends the phone, businessId and typed answer to VerifyBinding.
 * Response 8003 supplies the cid that is put into a MAccountRegisterReq for
 * MAccountRegisterDataActivity. The protocol text loads at start (6200) and is shown in the
 * agreement line.
 */
package maccount.ui.activity.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import maccount.R;
import maccount.net.binding.help.CodeImageBinding;
import maccount.net.binding.help.VerifyBinding;
import maccount.net.req.account.MAccountRegisterReq;
import maccount.net.res.help.CodeImageRes;
import maccount.net.res.help.VarifyCodeImageRes;
import maccount.ui.activity.help.HelpUseInformActivity;
import maccount.ui.bean.CodeImageData;

import modulebase.net.binding.common.ProtocolBinding;
import modulebase.ui.activity.BaseActivity;
import modulebase.ui.bean.ActivityParams;
import modulebase.utils.other.ActivityNavigator;
import modulebase.utils.date.DateUtils;
import modulebase.utils.other.ToastUtil;

public class MAccountRegisterActivity2 extends BaseActivity {

    private EditText phoneEt;
    private EditText codeEt;
    private View tipView, codeLayout;
    private ImageView codeImage;
    private View nextView;
    private TextView refreshView;
    /**
     * Set only by the 8002 response. It ties the typed answer to the image that was shown.
     */
    private String businessId;
    private View protocolLayout;
    private TextView protocolTv;
    String protocolContent = "";
    private CheckBox checkBox;
    private ProtocolBinding presenter;
    private String phone;
    private String captcha;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maccount_register2);
        setBarColor();
        setBarBack();
        setBarText(1, "新用户注册");

        phoneEt = findViewById(R.id.et_phone);
        codeEt = findViewById(R.id.et_code);
        tipView = findViewById(R.id.tv_ccc);
        codeLayout = findViewById(R.id.rl_code);
        codeImage = findViewById(R.id.iv_code);
        nextView = findViewById(R.id.tv_next);
        refreshView = findViewById(R.id.tv_refresh);
        protocolLayout = findViewById(R.id.ll_bjyh);

        refreshView.setOnClickListener(this);
        nextView.setOnClickListener(this);

        protocolTv = findViewById(R.id.protocol_tv);
        protocolTv.setOnClickListener(this);

        checkBox = findViewById(R.id.checkBox);

        phone = getStringArg("arg0");
        if (!TextUtils.isEmpty(phone)) {
            phoneEt.setText(phone);
            // Puts the cursor after the pre-filled number.
            phoneEt.setSelection(phone.length());
        }
        presenter = new ProtocolBinding(this);
        presenter.setRegisterProtocol();
        presenter.request();
        showLoading();
    }

    @Override
    protected void onViewClick(int viewId) {
        if (viewId == R.id.tv_refresh) {
            phone = phoneEt.getText().toString().trim();
            // Only non-empty and at least 11 characters after trimming is checked, not the format.
            // For example, "12345678901" passes, and so does any longer text.
            if (TextUtils.isEmpty(phone) || phone.length() < 11) {
                ToastUtil.showToast("请填写正确的手机号码");
                return;
            }
            CodeImageBinding binding = new CodeImageBinding(this);
            binding.setPhone(phone);
            binding.request();
            showLoading();
            // Handled ids return early, so super.onViewClick runs only for the protocol text and
            // other ids.
            return;
        } else if (viewId == R.id.tv_next) {
            phone = phoneEt.getText().toString().trim();
            captcha = codeEt.getText().toString().trim();
            // Checks run in order: phone, typed answer, then agreement, each stopping with a
            // toast.
            if (TextUtils.isEmpty(phone) || phone.length() < 11) {
                ToastUtil.showToast("请填写正确的手机号码");
                return;
            }
            if (TextUtils.isEmpty(captcha)) {
                ToastUtil.showToast("请填写正确的验证结果");
                return;
            }
            if (!checkBox.isChecked()) {
                ToastUtil.showToast("您必须同意" + protocolContent);
                return;
            }
            VerifyBinding binding = new VerifyBinding(this);
            // Sends businessId with the answer so the server can match it to the fetched image.
            binding.setData(phone, businessId, captcha);
            binding.request();
            showLoading();
            return;
        }else if(viewId == R.id.protocol_tv){
            ActivityParams params= new ActivityParams();
            params.type=4;
            ActivityNavigator.startActivity(HelpUseInformActivity.class,params);
        }
        super.onViewClick(viewId);
    }

    @Override
    public void onBack(int what, Object obj, String msg, String other) {
        switch (what) {
            case 8002:
                CodeImageRes codeRes = (CodeImageRes) obj;
                businessId = codeRes.businessId;
                // The bitmap comes from the static CodeImageData.image, not from codeRes.
                codeImage.setImageBitmap(DateUtils.toBitmap(CodeImageData.image));

                // After the first fetch, the same button acts as refresh, and the hidden parts of
                // the form are shown.
                refreshView.setText("刷新图形验证码");
                protocolLayout.setVisibility(View.VISIBLE);
                nextView.setVisibility(View.VISIBLE);
                codeLayout.setVisibility(View.VISIBLE);
                tipView.setVisibility(View.VISIBLE);
                break;

            // The typed image answer goes into the request as captcha, and the server's cid is
            // added. This activity is not finished, so back returns here.
            case 8003://验证码结果处理
                VarifyCodeImageRes imgRes = (VarifyCodeImageRes) obj;
                MAccountRegisterReq registerReq = new MAccountRegisterReq();
                registerReq.captcha = captcha;
                registerReq.cid = imgRes.cid;
                registerReq.phone = phone;
                ActivityNavigator.startActivity(MAccountRegisterDataActivity.class, registerReq);
                break;

            case 6200:
                protocolContent = obj.toString();
                protocolTv.setText(protocolContent);
                break;
        }
        hideLoading();
        super.onBack(what, obj, msg, other);
    }

}
