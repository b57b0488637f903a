/*
 * Hosts a two-tab pager with a verify-code page and a scan page, and runs the payment flow those
 * pages start through its public methods. showPayPopup opens a bottom popup for a pre-pay record,
 * and the popup's callbacks reach onPopupBack. From there the flow either asks for confirmation
 * and calls startNursePay, or calls submitPayment. startNursePay verifies the pay code, stores
 * expid, qrcode, readyPayNum and compatRecord on the activity, and opens NursePayActivity.
 * submitPayment settles and, on code 0, chains into checkPayStatus; outcomes appear in a shared
 * ResultDialog, and a CodePaySuccessEvent marks the scan page's selection complete and closes the
 * popup.
 */
package dranodor.ui.activity.medical_pay;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.library.baseui.view.page.ViewPagerNotSlide;

import java.util.ArrayList;

import modulebase.utils.other.ActivityNavigator;
import modulebase.utils.date.DateUtils;
import modulebase.utils.other.ToastUtil;
import modulebase.ui.activity.BaseActivity;
import modulebase.ui.adapter.ViewPageAdapter;
import modulebase.ui.page.BasePage;
import modulebase.ui.event.CodePaySuccessEvent;
import modulebase.ui.dialog.common.ResultDialog;

import dranodor.R;
import dranodor.R2;
import dranodor.net.manager.nurse.OrderListApi;
import dranodor.net.qrcode.QrcodeCompleteTask;
import dranodor.net.qrcode.QrcodeSettlementTask;
import dranodor.net.req.nurse.GetOrderListReq;
import dranodor.net.req.nurse.QrcodePrePayReq;
import dranodor.net.res.nurse.QrcodeConfirmRes;
import dranodor.net.res.nurse.QrcodePrePayRes;
import dranodor.net.res.nurse.VarifyHosPayCodeRes;
import dranodor.ui.activity.nurse.NursePayActivity;
import dranodor.ui.prescriptionpay.PrescriptionScanPage;
import dranodor.ui.prescriptionpay.VerifyCodePayPage;
import dranodor.ui.view.PayPopupWindow;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PrescriptionDrugPayActivity extends BaseActivity {

    @BindView(R2.id.tv_window)
    TextView tvWindow;
    @BindView(R2.id.view_window)
    View viewWindow;
    @BindView(R2.id.rl_window)
    RelativeLayout rlWindow;
    @BindView(R2.id.tv_scan)
    TextView tvScan;
    @BindView(R2.id.view_scan)
    View viewScan;
    @BindView(R2.id.rl_scan)
    RelativeLayout rlScan;
    @BindView(R2.id.mdoc_home_search_ll)
    LinearLayout mdocHomeSearchLl;
    @BindView(R2.id.vp)
    ViewPagerNotSlide vp;

    /**
     * Built by createFragments in pager order, so index 0 is the verify-code page and index 1 the
     * scan page, matching the setCurrentItem calls in the tab handlers.
     */
    private ArrayList<BasePage> fragments;
    private VerifyCodePayPage windowFragment;
    private PrescriptionScanPage scanFragment;
    private ViewPageAdapter pagerAdapter;
    /**
     * Starts at -1 and is overwritten with 999, 666 or 777 just before a ResultDialog is
     * configured, recording which path raised the dialog.
     */
    public int resultCode = -1;
    /**
     * Requested together by requestCameraPermission under request code 222, the code
     * onRequestPermissionsResult checks.
     */
    private String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Set by showPayPopup and by a successful startNursePay, then passed to submitPayment from
     * onPopupBack.
     */
    public String qrcode = "";
    /**
     * Along with expid and readyPayNum, filled only when startNursePay verifies a pay code whose
     * expid is non-empty; the what == 1 popup callback settles with these values.
     */
    String compatRecord = "";
    String expid = "";
    String readyPayNum = "";

    /**
     * Shared by the result paths: the success branches of checkPayStatus and showErrorDialog build
     * a new dialog, while the error paths and submitPayment's failure branch reuse an existing
     * one.
     */
    private ResultDialog resultDialog;
    private PayPopupWindow payPopup;
    /**
     * Kept by showPayPopup, but the popup callbacks read the record from subData instead.
     */
    QrcodePrePayRes.QrcodePrePayObj prePayObj;

    @Override
    protected void doRequest() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prescription_drug_pay);
        // Binding must come before initViews and showWindowTab, which use the bound views.
        ButterKnife.bind(this);

        initViews();
        initData();

        setBarTitle(1, "结算缴费");
        // createFragments gives each page a reference to this activity before the adapter receives
        // the list.
        pagerAdapter = new ViewPageAdapter(createFragments());
        vp.setAdapter(pagerAdapter);

        showWindowTab();
        // Balanced by the unregister in onDestroy; onBack receives events only while registered.
        EventBus.getDefault().register(this);
    }

    private ArrayList<BasePage> createFragments() {
        fragments = new ArrayList<>();
        windowFragment = new VerifyCodePayPage(this);
        windowFragment.setActivity(this);
        fragments.add(windowFragment);

        scanFragment = new PrescriptionScanPage(this);
        scanFragment.setActivity(this);
        fragments.add(scanFragment);

        return fragments;
    }

    @OnClick({R2.id.rl_window, R2.id.rl_scan})
    public void onViewClicked(View view) {
        // Both tab containers route here through the binding's click listeners; any other id is
        // ignored.
        int id = view.getId();
        if (id == R.id.rl_window) {
            showWindowTab();
        } else if (id == R.id.rl_scan) {
            tvWindow.setTextColor(getResources().getColor(R.color.black33));
            tvScan.setTextColor(getResources().getColor(R.color.blue54));
            viewScan.setVisibility(View.VISIBLE);
            viewWindow.setVisibility(View.GONE);
            // Index 1 is the scan page. DateUtils.reset is also called from onDestroy.
            vp.setCurrentItem(1);
            DateUtils.reset(this);
        }
    }

    /**
     * Shared by onCreate and the window-tab click, so the screen always opens on page 0 with the
     * window tab highlighted.
     */
    private void showWindowTab() {
        tvWindow.setTextColor(getResources().getColor(R.color.blue54));
        tvScan.setTextColor(getResources().getColor(R.color.black33));
        viewScan.setVisibility(View.GONE);
        viewWindow.setVisibility(View.VISIBLE);
        vp.setCurrentItem(0);
    }

    public void requestCameraPermission() {
        // The answer arrives in onRequestPermissionsResult under the same request code 222.
        ActivityCompat.requestPermissions(this, permissions, 222);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Opens the scanner whenever the request code matches, without reading grantResults.
        if (requestCode == 222) {
            scanFragment.openScanner();
        }
    }

    /**
     * 弹出支付弹窗
     */
    public void showPayPopup(QrcodePrePayRes.QrcodePrePayObj obj, String qrcode) {
        // The stored qrcode is what the what == 1 and what == 3 popup callbacks later send to
        // submitPayment.
        this.qrcode = qrcode;
        this.prePayObj = obj;
        payPopup = new PayPopupWindow(this);
        // Popup callbacks come back to onPopupBack on this activity.
        payPopup.setOnPopupBackListener(this);
        payPopup.setData(obj);
        setPopup(payPopup);
        payPopup.showLocation(Gravity.BOTTOM);

    }

    @Override
    public void onPopupBack(int viewNum, int what, Object subData) {
        // Handles popup 1242 only. For what 2, a confirmation dialog runs before startNursePay.
        // For what 1, settlement uses the fields startNursePay stored. For what 3, settlement uses
        // the popup's record. All other callbacks go to the base class.
        if (viewNum == 1242 && what == 2) {
            //前往收费窗口
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage("是否确定要支付费用？");
            builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // subData must be a QrcodePrePayObj; any other type throws ClassCastException
                    // here.
                    QrcodePrePayRes.QrcodePrePayObj obj = (QrcodePrePayRes.QrcodePrePayObj) subData;
                    startNursePay(obj);
                }

            });
            builder.setNegativeButton("否", null);
            builder.show();
        } else if (viewNum == 1242 && what == 1) {
            QrcodePrePayRes.QrcodePrePayObj obj = (QrcodePrePayRes.QrcodePrePayObj) subData;


            // readyPayNum stays empty until a verified pay code with an expid arrives, so the user
            // gets a toast and no request is sent.
            if (TextUtils.isEmpty(readyPayNum)) {
                ToastUtil.show("请先支付");
                return;
            }
            // compatRecord is passed in the patid position of submitPayment.
            submitPayment(compatRecord, expid, qrcode, readyPayNum);
        } else if (viewNum == 1242 && what == 3) {
            //提交结算
            QrcodePrePayRes.QrcodePrePayObj obj = (QrcodePrePayRes.QrcodePrePayObj) subData;
            // Takes patid, expid and readypaynum from the popup's record, but the qrcode comes
            // from the activity field.
            submitPayment(obj.patid, obj.expid, qrcode, obj.readypaynum);
        } else {
            super.onPopupBack(viewNum, what, subData);
        }

    }


    /**
     * 查询订单状态
     */
    public void checkPayStatus(String patid, String expid) {
        // Sends expid and patid. A response code of 0 shows a completion dialog and marks the scan
        // page's selection complete; any other code shows the server message.
        final QrcodeCompleteTask task = new QrcodeCompleteTask(this);
        task.setListener(new QrcodeCompleteTask.Listener() {
            @Override
            public void onSuccess(Object resObj) {
                hideLoading();
                QrcodeConfirmRes res = (QrcodeConfirmRes) resObj;
                if (res.code == 0) {
                    resultDialog = new ResultDialog(PrescriptionDrugPayActivity.this);
                    resultCode = 999;
                    resultDialog.setButtonText("确定");
                    resultDialog.setContent("查询结果", "该订单已完成");
                    resultDialog.setContentGravity(Gravity.CENTER);
                    resultDialog.setButtonColor(0xff1a9b89);
                    resultDialog.setSingleButton(true);
                    resultDialog.setOnDialogListener(PrescriptionDrugPayActivity.this);
                    resultDialog.show();
                    scanFragment.markSelectedComplete();
                } else {
                    resultDialog = new ResultDialog(PrescriptionDrugPayActivity.this);
                    resultCode = 999;
                    resultDialog.setButtonText("确定");
                    // String concatenation turns a null msg into the text "null" instead of
                    // throwing.
                    resultDialog.setContent("查询结果", "" + res.msg);
                    resultDialog.setContentGravity(Gravity.CENTER);
                    resultDialog.setButtonColor(0xff1a9b89);
                    resultDialog.setSingleButton(true);
                    resultDialog.setOnDialogListener(PrescriptionDrugPayActivity.this);
                    resultDialog.show();
                }
            }

            @Override
            public void onError(String errMsg) {
                hideLoading();
                // The error path reuses an existing dialog instance and only creates one when none
                // exists yet.
                if (resultDialog == null) {
                    resultDialog = new ResultDialog(PrescriptionDrugPayActivity.this);
                }
                resultCode = 666;
                resultDialog.setButtonText("确定");
                resultDialog.setContent("错误信息", "" + errMsg);
                resultDialog.setContentGravity(Gravity.CENTER);
                resultDialog.setButtonColor(0xff1a9b89);
                resultDialog.setSingleButton(true);
                resultDialog.setOnDialogListener(PrescriptionDrugPayActivity.this);
                resultDialog.show();
            }
        });
        QrcodePrePayReq mReq = task.getRequest();
        mReq.expid = expid;
        mReq.patid = patid;

        // Loading is shown after the request is started, and each callback hides it first.
        task.request();
        showLoading();

    }

    /**
     * 提交结算，成功后查询订单状态
     */
    public void submitPayment(String patid, String expid, String qrcode, String readyPayNum) {
        // Sends expid, patid, qrcode and readyPayNum for settlement. On code 0 it chains into
        // checkPayStatus; otherwise it shows the message in the result dialog.
        final QrcodeSettlementTask task = new QrcodeSettlementTask(this);
        task.setListener(new QrcodeSettlementTask.Listener() {
            @Override
            public void onSuccess(Object resObj) {
                hideLoading();
                QrcodeConfirmRes res = (QrcodeConfirmRes) resObj;
                if (res.code == 0) {
                    // hideLoading has already run, and checkPayStatus shows loading again for the
                    // status query.
                    checkPayStatus(patid, expid);
                } else {
                    if (resultDialog == null) {
                        resultDialog = new ResultDialog(PrescriptionDrugPayActivity.this);
                    }
                    resultCode = 999;
                    resultDialog.setButtonText("确定");
                    resultDialog.setContent("查询结果", "" + res.msg);
                    resultDialog.setContentGravity(Gravity.CENTER);
                    resultDialog.setButtonColor(0xff1a9b89);
                    resultDialog.setSingleButton(true);
                    resultDialog.setOnDialogListener(PrescriptionDrugPayActivity.this);
                    resultDialog.show();
                }
            }

            @Override
            public void onError(String errMsg) {
                hideLoading();
                if (resultDialog == null) {
                    resultDialog = new ResultDialog(PrescriptionDrugPayActivity.this);
                }
                resultCode = 666;
                resultDialog.setButtonText("确定");
                resultDialog.setContent("错误信息", "" + errMsg);
                resultDialog.setContentGravity(Gravity.CENTER);
                resultDialog.setButtonColor(0xff1a9b89);
                resultDialog.setSingleButton(true);
                resultDialog.setOnDialogListener(PrescriptionDrugPayActivity.this);
                resultDialog.show();
            }
        });
        QrcodePrePayReq mReq = task.getRequest();
        mReq.expid = expid;
        mReq.patid = patid;
        mReq.qrcode = qrcode;
        mReq.readypaynum = readyPayNum;
        task.request();
        showLoading();

    }


    /**
     * 弹出错误信息
     */
    public void showErrorDialog(String errMsg) {
        // Always builds a fresh dialog and tags it with resultCode 777.
        resultDialog = new ResultDialog(PrescriptionDrugPayActivity.this);
        resultCode = 777;
        resultDialog.setButtonText("确定");
        resultDialog.setContent("错误信息", "" + errMsg);
        resultDialog.setContentGravity(Gravity.CENTER);
        resultDialog.setButtonColor(0xff1a9b89);
        resultDialog.setSingleButton(true);
        resultDialog.setOnDialogListener(this);
        // Showing a dialog on a finishing activity can fail with a window error, so the dialog is
        // built but not shown.
        if (!isFinishing())
            resultDialog.show();

    }


    /**
     * Created lazily on the first startNursePay and reused afterwards. Each call replaces its
     * request fields and listener.
     */
    private OrderListApi orderListApi;
    private VarifyHosPayCodeRes.VarifyHosPayCode varifyPayCode;

    public void startNursePay(QrcodePrePayRes.QrcodePrePayObj obj) {
        if (orderListApi == null) {
            orderListApi = new OrderListApi(this);
        }
        //去收费
        GetOrderListReq req = orderListApi.getReq();
        // Sends the signed-in user's id together with the pay code from the record.
        req.setLoginUserId(application.getUser().id);
        req.setCode(obj.paycode);
        Log.e("req ", req.toString());
        orderListApi.setListener(new OrderListApi.VerifyCallback() {
            @Override
            public void onSuccess(Object data) {
                hideLoading();
                VarifyHosPayCodeRes res = (VarifyHosPayCodeRes) data;
                if (res != null) {
                    if (res.getCode() == 0) {
                        varifyPayCode = res.getObj();
                        // A code-0 response without an object returns silently; loading is already
                        // hidden.
                        if (varifyPayCode == null) return;
                        String expid = varifyPayCode.expid;

                        // Without an expid, NursePayActivity gets only the amount, order number,
                        // "0", "334" and the code. With an expid, the settlement fields are stored
                        // first so the what == 1 popup callback can use them.
                        if (TextUtils.isEmpty(expid)) {
                            ActivityNavigator.startActivity(NursePayActivity.class, "" + varifyPayCode.getStrActualPayable(), varifyPayCode.getOrderNumber(),
                                    "0", "334", varifyPayCode.getCode());
                        } else {
                            PrescriptionDrugPayActivity.this.expid = expid;
                            qrcode = varifyPayCode.qrcode;
                            readyPayNum = varifyPayCode.readypaynum;
                            PrescriptionDrugPayActivity.this.compatRecord = varifyPayCode.getCompatRecord();
                            ActivityNavigator.startActivity(NursePayActivity.class, "" + varifyPayCode.getStrActualPayable(), varifyPayCode.getOrderNumber(),
                                    "0", "334", varifyPayCode.getCode(), varifyPayCode.getCompatRecord(), varifyPayCode.expid, varifyPayCode.qrcode, varifyPayCode.readypaynum);
                        }
                    } else {
                        // A non-zero code shows the server message; a null response only hides
                        // loading.
                        ToastUtil.show(res.getMsg());
                    }
                }
            }

            @Override
            public void onError(String error) {
                // Errors hide the loading view and show the message.
                hideLoading();
                ToastUtil.show(error);
            }
        });
        orderListApi.request();
        showLoading();
    }


    /**
     * Delivered on the main thread, so the page and popup can be updated directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBack(CodePaySuccessEvent event) {
        if (event != null) {
            if (scanFragment != null) {
                // Both the page and the popup are null-checked, because onBack can run before a
                // popup has ever been shown.
                scanFragment.markSelectedComplete();
            }
            if (payPopup != null) {
                payPopup.dismiss();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops event delivery to this destroyed activity.
        EventBus.getDefault().unregister(this);
        DateUtils.reset(this);
        // fragments was built in onCreate, so every page gets its onDestroy here.
        for (BasePage page : fragments) page.onDestroy();
    }

    public void showToast(String msg) {
        ToastUtil.show(msg);
    }

    /**
     * Reports whether the popup's window is currently tracking a back key and clears that
     * tracking, so the same back press is not handled twice.
     */
    public static boolean consumeBackKey(PopupWindow window) {
        View contentView = window.getContentView();
        // A popup with no content or no attached parent returns false without touching any key
        // state.
        if (contentView == null) {
            return false;
        }
        // tricky: contentView 的父 View
        View parentView = (View) contentView.getParent();
        if (parentView == null) {
            return false;
        }
        // The content view's parent's parent is taken as the view whose dispatcher state holds the
        // back-key tracking.
        View windowInstance = (View) parentView.getParent();
        KeyEvent.DispatcherState keyDispatcherState = windowInstance.getKeyDispatcherState();
        KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
        // A synthetic back-key ACTION_UP event is used only as a query; it is never dispatched.
        boolean consumed = keyDispatcherState.isTracking(keyEvent);
        if (consumed) {
            keyDispatcherState.reset();
        }
        return consumed;
    }
}
