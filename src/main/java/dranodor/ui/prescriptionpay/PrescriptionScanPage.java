/*
 * Lists the prescriptions returned for a scanned code and starts payment for the one the user
 * picks. The scan button opens the scanner screen, whose result arrives as a QrcodeEvent on the
 * event bus; onBack stores the code and queryQrcode looks it up, refilling qrCodeList or showing
 * the empty view. Tapping an entry records selectedIndex and calls prePay, which sends that entry
 * with the current qrcode and asks the host activity to show the payment popup, while the pay
 * action asks the activity to check payment status instead. markSelectedComplete later flags the
 * selected entry as done. setActivity must be called before initView, which uses the activity for
 * the layout manager and adapter.
 */
package dranodor.ui.prescriptionpay;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import modulebase.ui.page.BasePage;
import modulebase.utils.other.ActivityNavigator;
import dranodor.R;
import dranodor.net.qrcode.GetInfoQrcodeTask;
import dranodor.net.qrcode.QrcodePrePayTask;
import dranodor.net.req.nurse.GetInfoQrcodeReq;
import dranodor.net.req.nurse.QrcodePrePayReq;
import dranodor.net.res.nurse.GetInfoQrcodeRes;
import dranodor.net.res.nurse.QrcodePrePayRes;
import dranodor.ui.activity.medical_pay.MyScanCodeActivity2;
import dranodor.ui.activity.medical_pay.PrescriptionDrugPayActivity;
import dranodor.ui.adapter.medicalpay.QrcodeAdapter;
import dranodor.ui.event.QrcodeEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PrescriptionScanPage extends BasePage implements View.OnClickListener {

    private QrcodeAdapter adapter;
    public PrescriptionDrugPayActivity activity;
    private View emptyView;
    private RecyclerView recyclerView;
    /**
     * 相机权限
     */
    private String[] permissions = new String[]{Manifest.permission.CAMERA};
    /**
     * Shared with the adapter; lookups refill it in place, and markSelectedComplete edits one
     * entry of it.
     */
    ArrayList<GetInfoQrcodeRes.GetInfoQrcodeObj> qrCodeList = new ArrayList<>();
    /**
     * Position of the entry last tapped, or -1 when none is selected or a lookup has just
     * succeeded.
     */
    public int selectedIndex = -1;
    /**
     * True while a lookup is in flight. Scan events that arrive meanwhile only update qrcode and
     * do not start a second lookup; the latest code is looked up when the running one ends.
     */
    public boolean querying = false;
    /**
     * Latest scanned code, set by onBack. prePay sends this value, not one stored on the entry.
     */
    public String qrcode = "";

    public PrescriptionScanPage(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        setLayout(R.layout.pager_scan_pay);
        findViewById(R.id.iv_scan).setOnClickListener(this);
        emptyView = findViewById(R.id.tv_none);
        recyclerView = (RecyclerView) findViewById(R.id.rc_data);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new QrcodeAdapter(qrCodeList, activity.getResources(), activity);
        adapter.setOnItemListener(new QrcodeAdapter.QrcodeItemListener() {
            @Override
            public void onItemClick(int position) {
                selectedIndex = position;
                prePay(qrCodeList.get(position));
            }

            @Override
            public void onPay(int position) {
                selectedIndex = position;
                GetInfoQrcodeRes.GetInfoQrcodeObj qrcodeObj = qrCodeList.get(position);
                activity.checkPayStatus(qrcodeObj.patid, qrcodeObj.expid);
            }
        });
        recyclerView.setAdapter(adapter);
        // Registered here and unregistered in onDestroy, so scan results reach onBack only while
        // the page is alive.
        EventBus.getDefault().register(this);
    }

    public void markSelectedComplete() {
        // The index comes from the tap that selected the entry. A later lookup clears it.
        if (selectedIndex != -1) {
            GetInfoQrcodeRes.GetInfoQrcodeObj info = qrCodeList.get(selectedIndex);
            info.complete = "1";
            qrCodeList.set(selectedIndex, info);
            adapter.notifyItemChanged(selectedIndex);
        }
    }


    /**
     * Shows the loading indicator after starting the request, and both callbacks hide it. A
     * success with code 0 passes the settlement data and qrcode to the host popup; any other code
     * shows the server message as a toast, with a fixed hint in front when the message contains
     * 1700.
     */
    public void prePay(GetInfoQrcodeRes.GetInfoQrcodeObj prescription) {
        QrcodePrePayTask task = new QrcodePrePayTask(this);
        QrcodePrePayReq req = task.getRequest();
        req.expid = prescription.expid;
        req.patid = prescription.patid;
        req.qrcode = qrcode;
        task.setListener(new QrcodePrePayTask.Listener() {
            @Override
            public void onSuccess(Object data) {
                hideLoading();
                QrcodePrePayRes res = (QrcodePrePayRes) data;
                if (res.code == 0) {
                    activity.showPayPopup(res.orderSettlementEntity, qrcode);
                } else {
                    if (res.msg.contains("1700"))
                        activity.showToast("请刷新电子医保凭证，重新扫码；" + res.msg);
                    else activity.showToast(res.msg);
                }
            }

            @Override
            public void onError(String error) {
                hideLoading();
                activity.showToast(error);
            }
        });
        task.execute();
        showLoading();
    }


    @Override
    public void refreshData() {
    }

    @Override
    public void reload() {
        refreshData();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_scan) {
            // From Android 6.0 on, the scanner opens only if the camera permission and both
            // storage permissions are granted; if any one is missing, the host activity is asked
            // to request permission and nothing else happens. Older versions open it directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int cameraCheck = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);
                int readStorageCheck = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
                int writeStorageCheck = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (cameraCheck != PackageManager.PERMISSION_GRANTED
                        || readStorageCheck != PackageManager.PERMISSION_GRANTED
                        || writeStorageCheck != PackageManager.PERMISSION_GRANTED) {
                    activity.requestCameraPermission();
                    return;
                }
                openScanner();
            } else openScanner();
        }
    }

    public void openScanner() {
        ActivityNavigator.startActivity(MyScanCodeActivity2.class);
    }

    public void setActivity(PrescriptionDrugPayActivity dranoDorActivity) {
        activity = dranoDorActivity;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Sets querying before the request and clears it in either callback. When a callback finds
     * that the page's qrcode no longer equals the code it looked up, it starts a lookup of the
     * newer code. Example: scan A is being looked up, scan B arrives and only sets qrcode to B;
     * when A's success returns, A differs from B, so B is looked up and A's result is dropped.
     */
    public void queryQrcode(String qrcode) {
        // 查询电子医保凭证信息：
        GetInfoQrcodeTask getInfoQrcodeTask = new GetInfoQrcodeTask(this);
        GetInfoQrcodeReq request = getInfoQrcodeTask.getRequest();
        request.hosId = "1400000000";
        request.qrcode = qrcode;
        querying = true;
        getInfoQrcodeTask.setListener(new GetInfoQrcodeTask.Listener() {
            @Override
            public void onSuccess(Object o) {
                GetInfoQrcodeRes res = (GetInfoQrcodeRes) o;
                querying = false;
                if (!TextUtils.equals(qrcode, PrescriptionScanPage.this.qrcode)) {
                    queryQrcode(PrescriptionScanPage.this.qrcode);
                    return;
                }
                // A successful lookup drops the old selection, so markSelectedComplete cannot flag
                // an entry from the previous list.
                if (res.succ) {
                    selectedIndex = -1;
                    if (res.list != null && res.list.size() > 0) {
                        qrCodeList.clear();
                        qrCodeList.addAll(res.list);
                        recyclerView.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                        adapter.notifyDataSetChanged();
                    } else {
                        qrCodeList.clear();
                        recyclerView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    }
                } else {
                    // A failed lookup shows the message and hides the list; qrCodeList and the
                    // empty view are left as they were.
                    if (res.msg.contains("1700"))
                        activity.showToast("请刷新电子医保凭证，重新扫码；" + res.msg);
                    else activity.showToast(res.msg);
                    recyclerView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(String error) {
                activity.showToast(error);
                recyclerView.setVisibility(View.GONE);
                querying = false;
                // On error the toast still shows for the old code before the newer code is looked
                // up.
                if (!TextUtils.equals(qrcode, PrescriptionScanPage.this.qrcode)) {
                    queryQrcode(PrescriptionScanPage.this.qrcode);
                }
            }
        });
        getInfoQrcodeTask.execute();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBack(QrcodeEvent event) {
        // A null event is ignored. qrcode is still updated while a lookup runs, and is looked up
        // when that lookup ends.
        if (event != null) {
            qrcode = event.code;
            if (!querying)
                queryQrcode(event.code);
        }
    }
}
