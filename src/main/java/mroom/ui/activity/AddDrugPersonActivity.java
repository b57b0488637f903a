/*
 * Form screen that adds a drug person for the patient passed as arg0. A click builds an
 * AddDrugPersonReq from the signed-in user, that patient and the trimmed inputs, then sends it
 * through ListenerManager to DrugApi.addDrugPerson. A successful reply toasts, posts the refresh
 * event so other lists reload, and closes the screen.
 */
package mroom.ui.activity;

import android.os.Bundle;
import android.widget.EditText;

import org.greenrobot.eventbus.EventBus;

import modulebase.net.common.ListenerManager;
import modulebase.ui.activity.BaseActivity;
import modulebase.utils.other.ToastUtil;
import mroom.R;
import mroom.net.manager.drug.DrugApi;
import mroom.net.req.drug_person.AddDrugPersonReq;
import mroom.ui.event.DrugPersonRefreshEvent;

/** Adds a drug person to the patient arg0; posts DrugPersonRefreshEvent. */
public class AddDrugPersonActivity extends BaseActivity {

    private EditText nameEt;
    private EditText idcardEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mroom_activity_add_drug_person);
        setBarBack();
        setBarText(1, "添加用药人");
        nameEt = findViewById(R.id.drug_person_name_et);
        idcardEt = findViewById(R.id.drug_person_idcard_et);
        findViewById(R.id.drug_person_submit_tv).setOnClickListener(this);
    }

    @Override
    protected void onViewClick(int viewId) {
        // onCreate gives a listener only to the submit view, so every click means submit and
        // viewId is not checked.
        AddDrugPersonReq req = new AddDrugPersonReq();
        req.loginUserId = application.getUser().id;
        req.userCommonPatId = getStringArg("arg0");
        req.name = nameEt.getText().toString().trim();
        req.idcard = idcardEt.getText().toString().trim();
        ListenerManager.send(this, req, (r, h, q) -> r.create(DrugApi.class).addDrugPerson(h, q), res -> {
            ToastUtil.showToast("添加成功");
            EventBus.getDefault().post(new DrugPersonRefreshEvent());
            finish();
        });
    }
}
