/*
 * Settles a scanned-code payment and shows the outcome. The intent extras arg0 to arg3 supply
 * patid, expid, the scanned code and readypaynum, and onCreate starts confirmQrcodePay only when
 * expid is non-empty. A settlement reply with code 0 chains into queryPayResult. That query's code
 * 0 marks success, hides the tips and posts CodePaySuccessEvent, while every other outcome shows
 * the fail image and a message. paySuccess, set in those callbacks, decides whether the confirm
 * button closes the screen or reruns the whole settle-then-query sequence.
 */
package dranodor.ui.activity.medical_pay;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import modulebase.ui.activity.BaseActivity;
import modulebase.ui.event.CodePaySuccessEvent;

import dranodor.R;
import dranodor.net.qrcode.QrcodeCompleteTask;
import dranodor.net.qrcode.QrcodeSettlementTask;
import dranodor.net.req.nurse.QrcodePrePayReq;
import dranodor.net.res.nurse.QrcodeConfirmRes;

import org.greenrobot.eventbus.EventBus;

public class MyScanCodeFinishActivity extends BaseActivity {

    /**
     * Set only by the network callbacks; it becomes true only after the status query returns code
     * 0.
     */
    public boolean paySuccess=false;
    private String expid;
    private String patid;
    private TextView stateText;
    private ImageView stateImage;
    private TextView confirmButton;
    private String qrcode;
    private String readyPayNum;
    private View tipsView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_code_finish);
        setBarColor();
        setBarBack();
        setBarText(1,"结算结果");
        confirmButton= findViewById(R.id.tv_confirm);
        confirmButton.setOnClickListener(this);
        stateImage= findViewById(R.id.iv_state);
        stateText= findViewById(R.id.tv_state);
        tipsView=findViewById(R.id.tv_state_tips);

        // Extras are read by position names: arg0 is patid, arg1 expid, arg2 the scanned code and
        // arg3 the ready-pay number; they are kept for retries from handleClick.
        expid=getExtra("arg1");
        patid=getExtra("arg0");
        qrcode=getExtra("arg2");
        readyPayNum=getExtra("arg3");
        //确认支付
        if(!TextUtils.isEmpty(expid))confirmQrcodePay(patid,expid,qrcode,readyPayNum);
    }

    public void confirmQrcodePay(String patid,String expid,String qrcode,String readypaynum){
        // A code 0 reply to this settlement request does not mark success by itself; it triggers
        // queryPayResult, whose reply decides.
        QrcodeSettlementTask task=new QrcodeSettlementTask(this);
        QrcodePrePayReq req=task.getRequest();
        req.expid=expid;
        req.patid=patid;
        req.qrcode=qrcode;
        req.readypaynum=readypaynum;
        task.setListener(new QrcodeSettlementTask.Listener() {
            @Override
            public void onSuccess(Object obj) {
                dismissLoading();
                QrcodeConfirmRes res= (QrcodeConfirmRes) obj;
                // Loading was dismissed just above, and queryPayResult shows it again for the
                // second request.
                if(res.code==0){
                    queryPayResult(patid,expid);
                }else{
                    stateImage.setImageResource(R.mipmap.img_code_pay_fail);
                    stateText.setText(res.msg);
                    // On a non-zero code the button label becomes a re-query prompt, yet a tap
                    // still reruns settlement through handleClick.
                    confirmButton.setText("重新查询支付状态");
                    paySuccess=false;

                }
            }
            @Override
            public void onError(String message) {
                dismissLoading();
                stateImage.setImageResource(R.mipmap.img_code_pay_fail);
                stateText.setText(message);
                paySuccess=false;
            }
        });
        task.request();
        // Loading is shown after the request is issued, and each callback dismisses it.
        showLoading();
    }
    /**
     * 查询订单支付状态
     */
    public void queryPayResult(String patid,String expid){
        // Sends only expid and patid; the reply's code alone decides the shown state.
        QrcodeCompleteTask task=new QrcodeCompleteTask(this);
        QrcodePrePayReq req=task.getRequest();
        req.expid=expid;
        req.patid=patid;
        task.setListener(new QrcodeCompleteTask.Listener() {
            @Override
            public void onSuccess(Object obj) {
                dismissLoading();
                QrcodeConfirmRes res= (QrcodeConfirmRes) obj;
                if(res.code==0){ //支付成功
                    stateImage.setImageResource(R.mipmap.img_code_pay_success);
                    tipsView.setVisibility(View.GONE);
                    // Screens subscribed to CodePaySuccessEvent learn of the payment here, once
                    // for each successful query.
                    EventBus.getDefault().post(new CodePaySuccessEvent());
                    paySuccess=true;
                }else{
                    stateImage.setImageResource(R.mipmap.img_code_pay_fail);
                    tipsView.setVisibility(View.VISIBLE);
                    paySuccess=false;
                }
                // The reply's message is shown in both branches, after the image and tips
                // visibility are chosen.
                stateText.setText(res.msg);

            }

            @Override
            public void onError(String message) {
                dismissLoading();
                stateImage.setImageResource(R.mipmap.img_code_pay_fail);
                stateText.setText(message);
                paySuccess=false;
            }
        });
        task.request();
        showLoading();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public void onDataEvent(int what, Object o, String message, String status) {
    }

    @Override
    protected void handleClick(int id) {

        if(id==R.id.tv_confirm){
            // When paySuccess is false, including after a network error, the tap repeats
            // settlement with the stored extras rather than only the status query.
            if(paySuccess){
                finish();
            }else{
                confirmQrcodePay(patid,expid,qrcode,readyPayNum);
            }
        }else{
            super.handleClick(id);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
