/*
 * Reads the patient from the "bean" extra and the hospital id from arg1, where ActivityNavigator
 * put them. Submitting sends the trimmed card text with user, patient and hospital ids; on success
 * it toasts, posts the event card screens listen for, and closes.
 */
package mpatcard.ui.activity.bound;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;

import modulebase.R;
import modulebase.net.common.ListenerManager;
import modulebase.net.res.pat.IllPatRes;
import modulebase.ui.activity.BaseActivity;
import modulebase.utils.other.ToastUtil;
import mpatcard.net.CardApi;
import mpatcard.net.CardReq;
import mpatcard.ui.event.CardEvent;

/** Binds a hospital card to the patient (bean) at hospital arg1; posts CardEvent type 1. */
public class BoundRestActivity extends BaseActivity {

    private IllPatRes pat;
    private EditText cardEt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mpatcard_activity_bound);
        setBarBack();
        setBarText(1, "绑定就诊卡");
        // The bean must be an IllPatRes; its name is shown at once.
        pat = (IllPatRes) getObjectArg("bean");
        ((TextView) findViewById(R.id.bound_pat_tv)).setText("就诊人：" + pat.commpatName);
        cardEt = findViewById(R.id.bound_card_et);
        // The only click target, so onViewClick needs no id check.
        findViewById(R.id.bound_submit_tv).setOnClickListener(this);
    }

    @Override
    protected void onViewClick(int viewId) {
        CardReq req = new CardReq();
        req.service = "smarthos.user.commpat.card.bind";
        req.loginUserId = application.getUser().id;
        req.userCommonPatId = pat.id;
        req.orgid = getStringArg("arg1");
        req.compatRecord = cardEt.getText().toString().trim();
        ListenerManager.send(this, req, (r, h, q) -> r.create(CardApi.class).bind(h, q), res -> {
            ToastUtil.showToast("绑定成功");
            // -1 as no card position applies; BaseCardActivity turns type 1 into onActionClick(2).
            EventBus.getDefault().post(new CardEvent(1, -1));
            finish();
        });
    }
}
