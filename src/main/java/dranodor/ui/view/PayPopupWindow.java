/*
 * A popup built from popup_pay that shows one pre-pay record and three pay buttons. setData fills
 * the info text and keeps the record. Every button click calls the BaseActivity listener's
 * onPopupBack with 1242, a number for the button, and that record. The listener and the data must
 * therefore be set before the popup is shown and tapped.
 */
package dranodor.ui.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import dranodor.R;
import dranodor.net.res.nurse.QrcodePrePayRes;
import modulebase.ui.activity.BaseActivity;

/**
 * The ways to pay a pre-settled prescription. Each button reports onPopupBack(1242, what, data):
 * 1 settle after paying by pay code, 2 pay by pay code, 3 settle by e-insurance.
 */
public class PayPopupWindow extends PopupWindow implements View.OnClickListener {

    private final Activity activity;
    private final TextView infoTv;
    private BaseActivity listener;
    private QrcodePrePayRes.QrcodePrePayObj data;

    public PayPopupWindow(Activity activity) {
        // The final true makes the popup focusable, so it takes key input such as back.
        super(LayoutInflater.from(activity).inflate(R.layout.popup_pay, null), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.activity = activity;
        infoTv = getContentView().findViewById(R.id.pay_info_tv);
        getContentView().findViewById(R.id.pay_settle_tv).setOnClickListener(this);
        getContentView().findViewById(R.id.pay_code_tv).setOnClickListener(this);
        getContentView().findViewById(R.id.pay_insurance_tv).setOnClickListener(this);
    }

    public void setOnPopupBackListener(BaseActivity listener) {
        this.listener = listener;
    }

    public void setData(QrcodePrePayRes.QrcodePrePayObj prePay) {
        data = prePay;
        // The text gets three lines, prescription, patient and pay code, taken directly from the
        // record's fields.
        infoTv.setText("处方：" + prePay.expid + "\n患者：" + prePay.patid + "\n缴费码：" + prePay.paycode);
    }

    public void showLocation(int gravity) {
        // The decor view serves only as the window anchor; gravity decides the placement, with
        // zero offsets.
        showAtLocation(activity.getWindow().getDecorView(), gravity, 0, 0);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Any id other than the settle and code buttons maps to 3. The listener is called without
        // a null check.
        listener.onPopupBack(1242, id == R.id.pay_settle_tv ? 1 : id == R.id.pay_code_tv ? 2 : 3, data);
    }
}
