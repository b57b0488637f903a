/*
 * Scans a code either live through the camera with ZBarView or from a gallery image decoded with
 * HMS ScanUtil, and passes the first non-empty text on by posting a QrcodeEvent on the default
 * EventBus and then finishing. onCreate wires the click targets, starts the camera and spotting,
 * and sets the delegate that receives live results. handleClick opens the image picker or toggles
 * the flashlight, and onActivityResult decodes the picked image. The lightOn flag is the only
 * record of the flashlight state, and onDestroy switches the light off before the view's camera is
 * released.
 */
package dranodor.ui.activity.medical_pay;

import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zbar.ZBarView;

import com.google.gson.Gson;
import com.google.zxing.Result;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions;
import com.retrofits.net.listener.DataEventListener;

import java.io.IOException;

import modulebase.ui.activity.BaseActivity;
import modulebase.utils.other.LogUtil;
import modulebase.utils.other.ToastUtil;

import dranodor.R;
import dranodor.ui.event.QrcodeEvent;

import org.greenrobot.eventbus.EventBus;

import scancode.camera.core.listener.ScanController;

public class MyScanCodeActivity2 extends BaseActivity implements DataEventListener, ScanController.OnScanResultListener {

    private ZBarView zbarView;
    private View lightLayout; //手电筒点灯
    private ImageView imageView;
    private View backView;
    private TextView photoView;
    private TextView lightText;
    private Camera camera = null; // 采用一个默认的为null

    /**
     * Records whether the flashlight was last opened; it starts false, so the first tap on
     * rl_light turns the light on.
     */
    public boolean lightOn = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_continue);
        setFullScreen();
        setStatusBar(this);
        zbarView = findViewById(R.id.zxingview);
        imageView = findViewById(R.id.iv111);
        backView = findViewById(R.id.iv_back);
        // The activity itself listens for the back, photo and light clicks, and handleClick tells
        // them apart by view id.
        backView.setOnClickListener(this);
        photoView = findViewById(R.id.tv_photo);
        photoView.setOnClickListener(this);
        lightLayout = findViewById(R.id.rl_light);
        lightText = findViewById(R.id.tv_light);
        lightLayout.setOnClickListener(this);

        // The camera is opened and continuous spotting begun here, so scanning runs as soon as the
        // screen shows; results arrive through the delegate set below.
        zbarView.startCamera();
        zbarView.startSpot();
        zbarView.setDelegate(new QRCodeView.Delegate() {
            @Override
            public void onScanQRCodeSuccess(String code) {
                LogUtil.log("扫描结果: ",code);
                // An empty decode keeps the screen open and shows a retry toast; a non-empty one
                // is posted as a QrcodeEvent and the screen closes.
                if(TextUtils.isEmpty(code)){
                    ToastUtil.show("识别二维码失败，请重新扫描");
                }else{
                    QrcodeEvent event=new QrcodeEvent();
                    event.code=code;
                    EventBus.getDefault().post(event);
                    finish();
                }
            }

            @Override
            public void onCameraAmbientBrightnessChanged(boolean b) {

            }

            @Override
            public void onScanQRCodeOpenCameraError() {

            }
        });
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }


    @Override
    public void onScanResult(Result result) {
        // Same hand-off as the ZBar delegate, except that an empty result is ignored silently
        // instead of showing a toast.
        String code=result.getText();
        if(!TextUtils.isEmpty(code)){
            LogUtil.log("扫描结果: ",code);
            QrcodeEvent event=new QrcodeEvent();
            event.code=code;
            EventBus.getDefault().post(event);
            finish();
        }
    }

    @Override
    protected void handleClick(int id) {
        if(id==R.id.iv_back){
            finish();
        }else if(id==R.id.tv_photo){
            // Opens the picker on external image media; the chosen image comes back to
            // onActivityResult with request code 111.
            Intent intent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            startActivityForResult(intent, 111);
        }else if(id==R.id.rl_light){
            // Each tap flips the light, its label and lightOn together, so the flag decides the
            // direction of the next tap.
            if(lightOn){
                zbarView.closeFlashlight();//关闭手电筒
                lightText.setText("轻触点亮");
                lightOn=false;
            }else{
                zbarView.openFlashlight();//打开手电筒
                lightText.setText("点击关闭");
                lightOn=true;
            }
        }else{
            super.handleClick(id);
        }

    }


    @Override
    public void onDataEvent(int what, Object o, String message, String status) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The light is switched off while the view still holds the camera, before onDestroy below
        // releases it.
        zbarView.closeFlashlight();
        // stops and releases the camera that onCreate started
        zbarView.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            // This branch only logs the HmsScan parcel; it neither posts an event nor finishes.
            if (requestCode == -1) {
                //接受二维码文字识别结果示例
                HmsScan scan = data.getParcelableExtra("SCAN_RESULT");
                if (scan != null) {
                    LogUtil.log("obj " + new Gson().toJson(scan));
                } else {
                    LogUtil.log("obj " + " null");
                }
            }
            // The gallery decode runs for any OK result that carries data, whatever its request
            // code; data.getData() supplies the picked image's Uri.
            if (resultCode == RESULT_OK) {
                Bitmap bitmap = null;
                try {
                    bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(),
                            data.getData());
                    // Photo mode limited to QR and DataMatrix types, so other symbologies in the
                    // picture are not returned.
                    HmsScanAnalyzerOptions options = new HmsScanAnalyzerOptions.Creator()
                            .setHmsScanTypes(HmsScan.QRCODE_SCAN_TYPE, HmsScan.DATAMATRIX_SCAN_TYPE)
                            .setPhotoMode(true)
                            .create();

                    HmsScan[] hmsScans = ScanUtil.decodeWithBitmap(this, bitmap,
                            options);
                    if(hmsScans != null && hmsScans.length>0){
                        LogUtil.log("hmsScans " + new Gson().toJson(hmsScans));

                        // Only the first decoded code is used; for example, an image holding two
                        // QR codes posts just the originalValue of hmsScans[0].
                        String code=hmsScans[0].originalValue;
                        if(!TextUtils.isEmpty(code)){
                            QrcodeEvent event=new QrcodeEvent();
                            event.code=code;
                            EventBus.getDefault().post(event);
                            finish();
                        }
                    }


                } catch (IOException e) {
                    // A failed image load is only printed; the screen stays open so the user can
                    // scan or pick again.
                    e.printStackTrace();
                }
            }
        }
    }
}
