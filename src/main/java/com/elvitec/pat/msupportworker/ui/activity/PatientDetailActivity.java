/*
 * Shows one care recipient in four edit fields and saves it with a NetRequest switched to the save
 * service. The object read from "bean", or a new one, is overwritten from the fields on each save
 * and then sent whole. Fields not on screen, such as id and hosId, therefore go back as they came.
 * A zero code posts NurseAddressEvent and closes the screen; any other outcome shows a toast and
 * keeps the screen open.
 */
package com.elvitec.pat.msupportworker.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.elvitec.pat.msupportworker.R;
import com.elvitec.pat.msupportworker.net.manager.NetRequest;
import com.elvitec.pat.msupportworker.net.res.PatientListRes;

import modulebase.ui.activity.BaseActivity;
import modulebase.ui.activity.UserSession;
import modulebase.ui.event.NurseAddressEvent;
import modulebase.utils.other.ToastUtil;

import org.greenrobot.eventbus.EventBus;

/** A care recipient: the one in "bean" to view and change, or a new one; saving posts NurseAddressEvent. */
public class PatientDetailActivity extends BaseActivity {

    /**
     * The order here must match the values array in onCreate and indexes 0 to 3 in onClick.
     * Reorder all three together.
     */
    private static final int[] FIELDS = {R.id.patient_name_et, R.id.patient_mobile_et, R.id.patient_idcard_et, R.id.patient_address_et};
    private PatientListRes.PatientDetails patient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patient_detail);
        setBarBack();
        setBarText(1, "被护理人信息");
        patient = (PatientListRes.PatientDetails) getObjectArg("bean");
        // Without "bean", a blank record is used, so the save sends no id.
        if (patient == null) {
            patient = new PatientListRes.PatientDetails();
        }
        String[] values = {patient.name, patient.mobile, patient.idcard, patient.address};
        for (int i = 0; i < FIELDS.length; i++) {
            field(i).setText(values[i]);
        }
        findViewById(R.id.patient_save_tv).setOnClickListener(this);
    }

    /**
     * Looks the view up on every call rather than caching it. This is cheap for four fields.
     */
    private EditText field(int i) {
        return findViewById(FIELDS[i]);
    }

    @Override
    public void onClick(View v) {
        // Trimmed, so input that is only spaces is saved as an empty string.
        patient.name = field(0).getText().toString().trim();
        patient.mobile = field(1).getText().toString().trim();
        patient.idcard = field(2).getText().toString().trim();
        patient.address = field(3).getText().toString().trim();
        NetRequest request = new NetRequest(this);
        request.getReq().service = "smarthos.carer.patient.save";
        // Reads the session user directly, so it expects a user to be logged in when save is
        // tapped.
        request.getReq().setLoginUserId(UserSession.getUser().id);
        request.getReq().patient = patient;
        request.setOnRequestListener(new NetRequest.OnRequestListener() {
            @Override
            public void onSuccess(Object response) {
                hideLoading();
                PatientListRes res = (PatientListRes) response;
                // Only code 0 counts as saved. Any other code shows the server's msg.
                if (res.code == 0) {
                    EventBus.getDefault().post(new NurseAddressEvent());
                    finish();
                } else {
                    ToastUtil.showToast(res.msg);
                }
            }

            @Override
            public void onFailed(String error) {
                hideLoading();
                ToastUtil.showToast(error);
            }
        });
        request.doRequest();
        // The request completes asynchronously, so the loading view is shown before any callback.
        // Both callbacks hide it again.
        showLoading();
    }
}
