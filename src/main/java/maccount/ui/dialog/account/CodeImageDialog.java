/*
 * Shows an image code and lets the user answer it. setData must come before the OK button is used,
 * because the click reads res.businessId and phone. setListener must come before a correct answer,
 * since that answer is reported to it. Each tap builds a fresh VerifyBinding with this dialog as
 * its listener and asks for the text message to be sent once the answer checks out.
 */
package maccount.ui.dialog.account;

import android.app.Dialog;
import android.content.Context;
import android.widget.EditText;
import android.widget.ImageView;

import com.retrofits.net.listener.RequestListener;

import maccount.R;
import maccount.net.binding.help.VerifyBinding;
import maccount.net.req.account.MAccountRegisterReq;
import maccount.net.req.help.CodeImageReq;
import maccount.net.res.help.CodeImageRes;
import maccount.net.res.help.VarifyCodeImageRes;
import modulebase.ui.activity.BaseActivity;
import modulebase.utils.date.DateUtils;
import modulebase.utils.other.ToastUtil;

/**
 * Shows an image code; its right answer has the text-message code sent, and the screen gets
 * onCallback(1243, 0, MAccountRegisterReq with that code's cid).
 */
public class CodeImageDialog extends Dialog implements RequestListener {

    private final ImageView codeIv;
    private final EditText codeEt;
    private BaseActivity listener;
    private CodeImageRes res;
    private String phone;

    public CodeImageDialog(Context context) {
        super(context);
        setContentView(R.layout.maccount_dialog_code_image);
        codeIv = findViewById(R.id.code_iv);
        codeEt = findViewById(R.id.code_et);
        findViewById(R.id.ok_tv).setOnClickListener(v -> {
            VerifyBinding binding = new VerifyBinding(this);
            binding.setData(phone, res.businessId, codeEt.getText().toString().trim());
            ((CodeImageReq) binding.getRequest()).sendSms = true;
            binding.request();
        });
    }

    public void setListener(BaseActivity listener) {
        this.listener = listener;
    }

    public void setData(CodeImageRes res, String phone) {
        this.res = res;
        this.phone = phone;
        codeIv.setImageBitmap(DateUtils.toBitmap(res.image));
    }

    public void show(int gravity) {
        // The gravity is set on the window before show(), so the dialog appears in that position.
        getWindow().setGravity(gravity);
        show();
    }

    @Override
    public void onBack(int what, Object obj, String msg, String other) {
        // Anything other than 8003, whether a server code or 301 for a missing reply, only shows a
        // toast with the message and leaves the dialog open for another try.
        if (what != 8003) {
            ToastUtil.showToast(msg);
            return;
        }
        MAccountRegisterReq req = new MAccountRegisterReq();
        req.phone = phone;
        req.cid = ((VarifyCodeImageRes) obj).cid;
        // The dialog is dismissed before the callback, so it is already closed when the screen
        // handles 1243.
        dismiss();
        listener.onCallback(1243, 0, req);
    }
}
