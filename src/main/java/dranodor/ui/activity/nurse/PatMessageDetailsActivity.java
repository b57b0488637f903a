/*
 * Shows one pushed message for the patient, looked up by the "consultId" extra, then marks it read
 * on the server. loadDetail asks for the message with the logged-in user's id and user type "PAT",
 * then fills the title, content and time. Only after that does markRead send the same fields on a
 * second request object whose service is switched to the update service. A successful update posts
 * OrderChangedEvent.
 */
package dranodor.ui.activity.nurse;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;

import modulebase.utils.date.DateUtils;
import modulebase.utils.other.ToastUtil;
import modulebase.ui.activity.BaseActivity;

import dranodor.R;
import dranodor.net.manager.nurse.PatMessageRequest;
import dranodor.net.req.nurse.PatMessageReq;
import dranodor.net.res.nurse.PatMessageDetailsRes;
import dranodor.net.res.nurse.PatMessageRes;
import dranodor.ui.event.OrderChangedEvent;

public class PatMessageDetailsActivity extends BaseActivity {
    private String consultId;
    private TextView titleText;
    private TextView contentText;
    private TextView timeText;
    private PatMessageRequest detailRequest;
    /**
     * Kept apart from detailRequest so the service name set in markRead never carries over to the
     * detail request.
     */
    private PatMessageRequest readRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pat_message_details);
        consultId = getStringExtra("consultId");
        // These extras are only logged, and only when non-empty; CONSULT_ID reads the same key as
        // consultId.
        String PUSH = getStringExtra("push");
        String CONSULT_ID = getStringExtra("consultId");
        String FOLLOW_UP_ID = getStringExtra("followId");
        String CONSULT_TYPE = getStringExtra("consultType");

        if (!TextUtils.isEmpty(PUSH)) Log.e("push2 ", PUSH);
        if (!TextUtils.isEmpty(CONSULT_ID)) Log.e("consultId2 ", CONSULT_ID);
        if (!TextUtils.isEmpty(FOLLOW_UP_ID)) Log.e("followId2 ", FOLLOW_UP_ID);
        if (!TextUtils.isEmpty(CONSULT_TYPE)) Log.e("consultType2 ", CONSULT_TYPE);


        setBarBack();
        setBarColor();
        setBarTvText(1, "消息详情");
        titleText = findViewById(R.id.tv_title);
        contentText = findViewById(R.id.tv_content);
        timeText = findViewById(R.id.tv_time);
        loadDetail();
    }

    /**
     * Reuses detailRequest once created, setting the user id, the "PAT" type and the message id
     * before each send.
     */
    private void loadDetail() {
        if (detailRequest == null) detailRequest = new PatMessageRequest(this);
        PatMessageReq req = detailRequest.getReq();
        req.setLoginUserId(application.getUser().id);
        req.setUserType("PAT");
        req.setId(consultId);
        detailRequest.setOnResultBackListener(new PatMessageRequest.Callback() {
            @Override
            public void onSuccess(Object o) {
                dismissLoading();
                PatMessageDetailsRes res = (PatMessageDetailsRes) o;
                if (res.getCode() == 0) {
                    PatMessageRes.PatMessageDetails details = res.getObj();
                    // A null detail leaves the views empty and skips markRead, so the message is
                    // not marked read.
                    if (details != null) {
                        contentText.setText(details.getPushContent());
                        titleText.setText(details.getTitle());
                        // Formats the creation time through DateUtils with the pattern yyyy-MM-dd
                        // HH:mm:ss.
                        timeText.setText(DateUtils.format(details.getCreateTime(), "yyyy-MM-dd HH:mm:ss"));
                        markRead();
                    }
                } else {
                    ToastUtil.show(res.getMsg());
                }
            }

            @Override
            public void onFailure(String error) {
                dismissLoading();
                ToastUtil.show(error);
            }
        });
        detailRequest.request();
        showLoading();
    }

    private void markRead() {
        if (readRequest == null) readRequest = new PatMessageRequest(this);
        PatMessageReq req = readRequest.getReq();
        req.setLoginUserId(application.getUser().id);
        req.setUserType("PAT");
        req.setId(consultId);
        req.service = "smarthos.home.nurse.push.update";
        Log.e("req ", req.toString());
        readRequest.setOnResultBackListener(new PatMessageRequest.Callback() {
            @Override
            public void onSuccess(Object o) {
                dismissLoading();
                PatMessageDetailsRes res = (PatMessageDetailsRes) o;
                if (res.getCode() == 0) {
                    Log.e("res ,", res.toString());
                    EventBus.getDefault().post(new OrderChangedEvent());
                } else {
                    ToastUtil.show(res.getMsg());
                }
            }

            // A failed update only shows a toast; the message stays on screen and no event is
            // posted.
            @Override
            public void onFailure(String error) {
                ToastUtil.show(error);
            }
        });
        readRequest.request();
    }
}
