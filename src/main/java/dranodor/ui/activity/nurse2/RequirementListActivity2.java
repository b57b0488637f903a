/*
 * Shows the signed-in user's nursing requirement sheet, lets the user apply coupon and integral
 * discounts, and turns the sheet into an order. loadRequirement fetches the sheet, fills the time,
 * address and price rows and the patient list, then calls loadCoupons for the discount rows;
 * updatePrice recomputes the shown total whenever the integral box or the chosen coupon changes.
 * The next button needs the agreement box, then checkInformedConsent fetches the consents to sign,
 * showInformedConsent opens each one as a web page, and onBack(SignValuationEvent) gathers the
 * signatures until submitOrder can send them with the order. Dialog results return through
 * handleEvent, and data from other screens returns as EventBus events, which only arrive between
 * the registration in onCreate and the unregistering in onDestroy.
 */
package dranodor.ui.activity.nurse2;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;

import java.util.ArrayList;

import modulebase.net.res.pat.IllPatRes;
import modulebase.net.res.pat.UserPat;
import com.library.baseui.activity.BaseCompatActivity;
import modulebase.ui.activity.MBaseWebFlyActivity3;
import modulebase.ui.activity.SignDocNameActivity;
import modulebase.ui.bean.WebParams;
import modulebase.ui.event.SignValuationEvent;
import modulebase.utils.other.ActivityNavigator;
import modulebase.utils.other.LogUtil;
import modulebase.utils.other.ToastUtil;

import dranodor.R;
import dranodor.net.manager.requirement.DemandOperationTask;
import dranodor.net.requirement.DiscountInfoTask;
import dranodor.net.requirement.InformedConsentSubmitTask;
import dranodor.net.requirement.InformedContentListTask;
import dranodor.net.manager.requirement.RequirementListTask;
import dranodor.net.req.nurse2.AddRequirementReq;
import dranodor.net.req.nurse2.RequirementToOrderReq;
import dranodor.net.req.nurse2.SignValuationPersonReq;
import dranodor.net.res.nurse.AddressListRes;
import dranodor.net.res.nurse.DiseaseRes;
import dranodor.net.res.nurse.GetToolsRes;
import dranodor.net.res.nurse.NurseServiceTypeRes;
import dranodor.net.res.nurse.PersonRes;
import dranodor.net.res.nurse2.GetRequirementCouponListRes;
import dranodor.net.res.nurse2.GetRequirementListRes;
import dranodor.net.res.nurse2.SignValuationPRes;
import dranodor.ui.activity.nurse.ChooseServiceTimeActivity;
import dranodor.ui.activity.nurse.NursePayActivity;
import dranodor.ui.activity.nurse.ServiceAddressListActivity;
import dranodor.ui.activity.nurse.TransportDetailsActivity;
import dranodor.ui.adapter.requirement.PatientAdapter;
import modulebase.ui.activity.BaseActivity;
import dranodor.ui.bean.OrderCreatedEvent;
import dranodor.ui.event.PickerEvent;
import dranodor.ui.bean.ServiceOrderInfo;
import dranodor.ui.view.nurse2.ConfirmDialog;
import dranodor.ui.view.nurse2.CouponSelectDialog;
import dranodor.ui.view.nurse2.FullyLinearLayoutManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @desc nurse 需求单
 */
public class RequirementListActivity2 extends BaseActivity {
    /**
     * View references bound in initViews; they stay null until it runs, so the network callbacks
     * below depend on onCreate calling initViews before the first load.
     */
    private SwipeRefreshLayout refreshLayout;
    private CheckBox agreeCheckBox;
    private View allContentView;
    private View contentView;
    private View emptyView;
    private RecyclerView recyclerView;
    private CheckBox integralCheckBox;
    private TextView priceText;
    private View nextView;
    private TextView timeText;
    private TextView addressText;
    private TextView couponText;
    private TextView integralText;
    private View couponsLayout;
    private View couponView;
    private View integralView;

    /**
     * Last sheet returned by the server; null until a load succeeds. It is replaced on every
     * reload, and the null checks in updatePrice, showClearConfirm and onClick guard the calls
     * made before that.
     */
    private GetRequirementListRes.GetRequirementListObj requirement;
    private PatientAdapter patientAdapter;
    /**
     * Order draft handed to the screens started from here. It is built once from the first loaded
     * sheet and later replaced by the instance posted back to onBack(ServiceOrderInfo), so a
     * reload keeps the user's edits instead of rebuilding it.
     */
    private ServiceOrderInfo orderInfo;
    /**
     * Backing list given to PatientAdapter; it is cleared and refilled in place so the adapter
     * keeps the same list reference.
     */
    ArrayList<GetRequirementListRes.ServiceObj> services = new ArrayList<>();
    /**
     * Coupons usable on this sheet; the position returned by the coupon dialog indexes into this
     * list.
     */
    ArrayList<GetRequirementCouponListRes.CouponListObj> coupons = new ArrayList<>();
    private CouponSelectDialog couponDialog;
    /**
     * Mirrors agreeCheckBox and gates the next button.
     */
    private boolean agreed = false;
    /**
     * Integral points offered by the server, and their value in yuan at 100 points per yuan; for
     * example 250 points give 2.5.
     */
    private int integral;
    private double integralDiscount;
    /**
     * Coupon applied to the shown price and sent with the order; null means no coupon.
     */
    private GetRequirementCouponListRes.CouponListObj selectedCoupon;
    /**
     * Consents the server requires for this sheet, and the signatures collected in this session;
     * the submit logic compares their sizes to tell when all are signed.
     */
    public ArrayList<SignValuationPRes.SignValuationPObj> signValuations = new ArrayList<>();
    public ArrayList<SignValuationEvent> signEvents = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_requirement_list);
        initData();
        initToolbar();
        addMenuItem(1, "我的需求单");
        addMenuItem(2, "清空");
        // initViews must come before loadRequirement because the request callbacks write into the
        // views, and registering before the first load lets events posted from other screens reach
        // the subscriber methods.
        initViews();
        EventBus.getDefault().register(this);
        loadRequirement();
    }

    @Override
    protected void onRefreshData() {
        super.onRefreshData();
        // Pull-to-refresh reloads the whole sheet, which also reloads the discount data through
        // loadCoupons.
        loadRequirement();
    }

    /**
     * 加载优惠券和积分等信息
     */
    private void loadCoupons() {
        // Only called once a sheet exists, because the request reads requirement.demandId.
        DiscountInfoTask task = new DiscountInfoTask(this);
        AddRequirementReq req = task.getRequest();
        req.loginUserId = baseApplication.getUser().id;
        req.demandId = requirement.demandId;
        task.setListener(new DiscountInfoTask.Listener() {
            @Override
            public void onSuccess(Object obj) {
                GetRequirementCouponListRes res = (GetRequirementCouponListRes) obj;
                if (res != null) {
                    if (res.code == 0) {
                        GetRequirementCouponListRes.GetRequirementCouponListObj couponListObj = res.obj;
                        // show controls the whole discount block, and couponFlag and integralFlag
                        // each control their own row inside it.
                        if (couponListObj.show) {
                            couponsLayout.setVisibility(View.VISIBLE);
                            if (couponListObj.couponFlag) {
                                ArrayList<GetRequirementCouponListRes.CouponListObj> couponList = couponListObj.couponList;
                                if (couponList != null && couponList.size() > 0) {
                                    couponView.setVisibility(View.VISIBLE);
                                    coupons.clear();
                                    coupons.addAll(couponList);
                                    // The label shows the count, for example 3 coupons give
                                    // "共3张可用".
                                    couponText.setText("共" + coupons.size() + "张可用");
                                } else {
                                    couponView.setVisibility(View.GONE);
                                    // With no usable coupons, the selection is dropped and the
                                    // price recomputed, so a coupon from an earlier load no longer
                                    // lowers the total.
                                    coupons.clear();
                                    selectedCoupon = null;
                                    updatePrice();
                                }
                            } else {
                                couponView.setVisibility(View.GONE);
                                coupons.clear();
                                selectedCoupon = null;
                                updatePrice();
                            }
                            if (couponListObj.integralFlag) {
                                integralView.setVisibility(View.VISIBLE);
                                integral = couponListObj.integral;
                                // Integer points are cast to double before dividing, so 250 points
                                // give 2.5 rather than 2.
                                integralDiscount = (double) integral / 100;
                                integralText.setText("可用" + integral + "积分抵扣" + integralDiscount + "元");
                            } else {
                                integralView.setVisibility(View.GONE);
                            }
                        } else {
                            couponsLayout.setVisibility(View.GONE);
                        }
                    } else {
                        ToastUtil.showToast(res.msg);
                    }
                }
            }

            @Override
            public void onError(String error) {

            }
        });
        task.execute();
    }

    /**
     * 获取需求单
     */
    private void loadRequirement() {
        // Without a signed-in user no request is made; the toast asks the user to sign in again.
        UserPat user = baseApplication.getUser();
        if (user == null) {
            ToastUtil.showToast("请重新登录");
            return;
        }
        RequirementListTask task = new RequirementListTask(this);
        task.getRequest().loginUserId = user.id;
        task.setListener(new RequirementListTask.Listener() {
            @Override
            public void onSuccess(Object obj) {
                // The refresh spinner is stopped before any branch, so every success path ends it.
                refreshLayout.setRefreshing(false);
                GetRequirementListRes res = (GetRequirementListRes) obj;
                if (res != null && res.code == 0) {
                    requirement = res.obj;
                    // A sheet with exist false is handled the same way as an empty sheet.
                    if (requirement != null && requirement.exist) {
                        loadCoupons();
                        // The draft is created only once, so the demand, address and door date
                        // chosen on other screens survive later reloads.
                        if (orderInfo == null) {
                            orderInfo = new ServiceOrderInfo();
                            orderInfo.demandId = requirement.demandId;
                            // addressInfo is read without a null check, so the server must send it
                            // whenever exist is true.
                            orderInfo.addressId = requirement.addressInfo.getId();
                            orderInfo.doorDate = requirement.doorDate;
                        }
                        AddressListRes.AddressDetails addresssInfo = requirement.addressInfo;
                        GetRequirementListRes.RequirementSummaryEntity summaryEntity = requirement.summaryEntity;
                        if (summaryEntity != null) {
                            GetRequirementListRes.FeeEntity totalDistanceFee = summaryEntity.totalDistanceFee;
                            if (totalDistanceFee != null) {
                                // When show is set, the address message is added on a second line
                                // after "\r\n".
                                if (totalDistanceFee.show) {
                                    addressText.setText(
                                            addresssInfo.getProvinceName()
                                                    + addresssInfo.getCityName()
                                                    + addresssInfo.getCountryName()
                                                    + addresssInfo.getStreet()
                                                    + addresssInfo.getDetailAddress() + "\r\n"
                                                    + addresssInfo.getMessage());
                                } else {
                                    addressText.setText(
                                            addresssInfo.getProvinceName()
                                                    + addresssInfo.getCityName()
                                                    + addresssInfo.getCountryName()
                                                    + addresssInfo.getStreet()
                                                    + addresssInfo.getDetailAddress());
                                }
                                // The distance fee is copied into the draft so the order screens
                                // can use it.
                                orderInfo.distanceFee = totalDistanceFee.fee;
                            }
                            GetRequirementListRes.FeeEntity totalUrgentFee = summaryEntity.totalUrgentFee;
                            if (totalUrgentFee != null) {
                                if (totalUrgentFee.show) {
                                    // totalFee is in cents; for example 1500 gives "(￥15.0)" after
                                    // the door date text.
                                    timeText.setText(requirement.doorDateDesc + "(￥" +
                                            (double) totalUrgentFee.totalFee / 100 + ")");
                                } else {
                                    timeText.setText(requirement.doorDateDesc);
                                }
                                // The draft receives fee, not the totalFee shown in the label.
                                orderInfo.urgentFee = totalUrgentFee.fee;
                            }
                            // This shows the server's payable amount, less the coupon or integral
                            // chosen, through updatePrice.
                            priceText.setText(
                                    "" + ((double) summaryEntity.actuallyAmount / 100));
                            updatePrice();
                        }
                        ArrayList<GetRequirementListRes.ServiceObj> serviceArr = requirement.serviceList;
                        if (serviceArr != null && serviceArr.size() > 0) {
                            services.clear();
                            services.addAll(serviceArr);
                        }
                        // The adapter is refreshed even when the service list was empty and left
                        // unchanged.
                        patientAdapter.notifyDataSetChanged();
                        loadingSucceed();
                        contentView.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);

                    } else {
                        // A missing sheet, a failed response and a network error all end on the
                        // same empty view.
                        showEmptyView(R.mipmap.icon_nurse_req_empty, "需求单空空如也", true);
                        contentView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    }
                    dismissLoading();
                } else {
                    contentView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                    dismissLoading();
                    showEmptyView(R.mipmap.icon_nurse_req_empty, "需求单空空如也", true);
                }
            }

            @Override
            public void onError(String error) {
                dismissLoading();
                refreshLayout.setRefreshing(false);
                ToastUtil.showToast(error);
                contentView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                dismissLoading();
                showEmptyView(R.mipmap.icon_nurse_req_empty, "需求单空空如也", true);
            }
        });
        task.execute();
        // The loading indicator is shown after the request starts; each callback dismisses it.
        showLoading();
    }


    protected void initViews() {
        refreshLayout = findViewById(R.id.sr);
        // The listener comes from the base class, which is expected to route pull-to-refresh to
        // onRefreshData.
        refreshLayout.setOnRefreshListener(new BaseCompatActivity.RefreshListener());
        setupRefreshLayout(refreshLayout);
        agreeCheckBox = findViewById(R.id.iv_is_checked);
        agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                agreed = checked;
            }
        });

        findViewById(R.id.tv_service_tips).setOnClickListener(this);

        allContentView = findViewById(R.id.rl_all_content);
        contentView = findViewById(R.id.rl_content);
        emptyView = findViewById(R.id.rL_empty);
        recyclerView = findViewById(R.id.rc_data);

        // Vertical scrolling is turned off here and nested scrolling below, so the list lays out
        // all its rows and scrolls with the outer layout as one block.
        FullyLinearLayoutManager linearLayoutManager = new FullyLinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        integralCheckBox = findViewById(R.id.cb);
        integralCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Ticking or clearing the integral box recomputes the shown total at once.
                updatePrice();
            }
        });
        priceText = findViewById(R.id.tv_price);
        nextView = findViewById(R.id.tv_next);
        timeText = findViewById(R.id.tv_time);
        addressText = findViewById(R.id.tv_address);
        couponText = findViewById(R.id.tv_coupon);
        integralText = findViewById(R.id.tv_integration);

        nextView.setOnClickListener(this);
        findViewById(R.id.rl_time).setOnClickListener(this);
        findViewById(R.id.rl_address).setOnClickListener(this);

        couponsLayout = findViewById(R.id.rl_coupons);
        integralView = findViewById(R.id.rl_integration);
        // Tapping the integral row toggles the check box through onClick, which in turn recomputes
        // the price.
        integralView.setOnClickListener(this);
        couponView = findViewById(R.id.rl_coupon);
        couponView.setOnClickListener(this);

        patientAdapter = new PatientAdapter(services, getResources(), this);
        recyclerView.setAdapter(patientAdapter);
        patientAdapter.setListener(new PatientAdapter.OnPatientActionListener() {
            @Override
            public void onPatientSelected(int position, GetRequirementListRes.PatientInfos patientInfos, NurseServiceTypeRes.AllService.ServiceDetails serviceDetails) {
                // Patient data is logged as JSON before it is copied into the draft.
                LogUtil.log("patientInfos ", new Gson().toJson(patientInfos));

                // Copies the chosen patient and service into the shared draft; orderInfo is set by
                // the first successful load, which is also when the list first gets rows.
                PersonRes.PersonDetails person = patientInfos.homePatient;
                int age = person.getAge();
                String name = person.getName();
                String sex = person.getSex();
                String nation = person.getDictionariesName();
                // Sex "1" maps to 男 and any other value to 女.
                String sexText = TextUtils.equals("1", sex) ? "男" : "女";
                String id = person.getId();
                String phone = person.getPhone();
                orderInfo.setPatientId(id);

                orderInfo.patientName = name;
                orderInfo.patientSex = sexText;
                orderInfo.patientAge = "" + age;
                orderInfo.patientNation = nation;
                orderInfo.patientPhone = phone;

                GetRequirementListRes.EnjoyOldHealthInfo info = patientInfos.welfareInfo;
                if (info != null) {
                    orderInfo.surplusNumber = info.surplusNumber;
                    // The welfare fields are left as they were when the patient has no welfare
                    // info.
                    orderInfo.welfareFlag = info.flag ? "1" : "0";
                }
                orderInfo.fromRequirement = true;
                orderInfo.serviceId = serviceDetails.getId();
                orderInfo.serviceMode = "1";
                orderInfo.diseaseDesc = patientInfos.diseaseDesc;
                orderInfo.serviceName = serviceDetails.getServiceName();
                // The service price arrives as text, and parseDouble throws NumberFormatException
                // if it is not numeric.
                orderInfo.servicePrice = Double.parseDouble(serviceDetails.getServicePrice());
                orderInfo.distanceFlag = serviceDetails.distanceFlag;
                orderInfo.serviceName = serviceDetails.getServiceName();
                orderInfo.serviceId = serviceDetails.getId();
                orderInfo.uploadFileDesc = serviceDetails.getUploadFileDesc();
                orderInfo.fileFlag = serviceDetails.isFileFlag();

                // Amounts arrive in cents and are stored in yuan; for example 1234 becomes 12.34.
                orderInfo.deductionAmount = (double) patientInfos.payInfo.deductionAmount / 100;
                orderInfo.sampleDeliveryFee = (double) patientInfos.payInfo.sampleDeliveryFee / 100;
                orderInfo.actuallyAmount = (double) patientInfos.payInfo.actuallyAmount / 100;
                orderInfo.consumeFee = (double) patientInfos.payInfo.consumeFee / 100;

                orderInfo.userServiceId = patientInfos.userServiceId;

                GetRequirementListRes.DeliveryEntity sampleDeliveryInfo = patientInfos.sampleDeliveryInfo;
                // Sample delivery is ordered only when the option is both shown and selected.
                if (sampleDeliveryInfo.show && sampleDeliveryInfo.selected) {
                    orderInfo.sampleDelivery = 1;
                } else {
                    orderInfo.sampleDelivery = 0;
                }
                ArrayList<String> urlsList = patientInfos.imageUrls;
                if (urlsList != null) {
                    // Image URLs are joined with commas, so ["a", "b"] becomes "a,b".
                    String urls = "";
                    for (String url : urlsList) {
                        if (TextUtils.isEmpty(urls)) {
                            urls = url;
                        } else {
                            urls = urls + "," + url;
                        }
                    }
                    orderInfo.imageUrls = urls;
                }
                ArrayList<GetToolsRes.ToolsDetails> toolsList = patientInfos.optionConsumablesList;
                if (toolsList != null) {
                    // Only selected consumables are joined into the id list, and the flag becomes
                    // "1" when at least one is selected.
                    String ids = "";
                    for (GetToolsRes.ToolsDetails tool : toolsList) {
                        if (tool.isSelected()) {
                            if (TextUtils.isEmpty(ids)) {
                                ids = tool.getId();
                            } else {
                                ids = ids + "," + tool.getId();
                            }
                        }
                    }

                    if (TextUtils.isEmpty(ids)) {
                        orderInfo.consumableIds = "";
                        orderInfo.consumableFlag = "0";
                    } else {
                        orderInfo.consumableIds = ids;
                        orderInfo.consumableFlag = "1";
                    }

                } else {
                    // With no consumable list, the flag is set to "0" and consumableIds keeps its
                    // earlier value.
                    orderInfo.consumableFlag = "0";
                }

                // Opens the edit screen with the filled draft; the edited draft returns through
                // onBack(ServiceOrderInfo).
                ActivityNavigator.startActivity(EditInfosActivity2.class, orderInfo, "2");
            }

            @Override
            public void onPatientDelete(int position, GetRequirementListRes.PatientInfos patientInfos) {
                // The patient is kept until the confirm dialog reports back, because the delete
                // itself runs from handleEvent.
                selectedPatient = patientInfos;
                ConfirmDialog dialog = new ConfirmDialog(RequirementListActivity2.this);
                dialog.setListener(RequirementListActivity2.this);
                dialog.setMessage("确定删除此就诊人吗？");
                dialog.showDialog();
                dialog.setGravity(Gravity.CENTER);
            }
        });
    }

    /**
     * Patient waiting for delete confirmation; null until a delete is first requested.
     */
    private GetRequirementListRes.PatientInfos selectedPatient;

    /**
     * 更新价格信息
     */
    private void updatePrice() {
        // Recomputes the displayed total from the server amount in cents, without changing what
        // the server holds. Example: 5000 cents gives 50.0, minus a 2.5 integral discount, minus a
        // 1000-cent coupon, gives 37.5. The result is raised to 0 if the discounts take it below
        // zero.
        if (requirement == null) return;
        GetRequirementListRes.RequirementSummaryEntity entity = requirement.summaryEntity;
        if (entity != null) {
            double price = (double) entity.actuallyAmount / 100;
            if (integralCheckBox.isChecked()) {//使用积分抵扣
                price = price - integralDiscount;
            }
            if (selectedCoupon != null) {//使用优惠券
                price = price - (double) selectedCoupon.reductionMoney / 100;
            }
            if (price < 0) {
                price = 0;
            }
            priceText.setText("" + price);
        }
    }

    /**
     * 清空需求单
     */
    @Override
    protected void showClearConfirm() {
        // The check covers only a sheet that never loaded; the clear request itself runs from
        // handleEvent after confirmation.
        if (requirement == null) {
            ToastUtil.showToast("需求单已为空");
            return;
        }
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setListener(this);
        dialog.setMessage("确定要清空需求单吗？");
        dialog.show();
        dialog.setGravity(Gravity.CENTER);
    }

    /**
     * 删除需求单某项或所有
     *
     * @param operType 删除项的类型
     */
    private void removeDemandItem(GetRequirementListRes.PatientInfos patientInfos, String operType) {
        // operType "single" removes one patient's service, identified by userServiceId; "all"
        // passes no patient and clears the whole sheet.
        DemandOperationTask task = new DemandOperationTask(this);
        AddRequirementReq req = task.getRequest();
        req.demandId = requirement.demandId;
        req.loginUserId = baseApplication.getUser().id;
        req.operType = operType;
        if (patientInfos != null) {
            req.userServiceId = patientInfos.userServiceId;
        }
        task.setListener(new DemandOperationTask.Listener() {
            @Override
            public void onSuccess(Object obj) {
                dismissLoading();
                DiseaseRes res = (DiseaseRes) obj;
                // The server message is shown whatever the result code.
                ToastUtil.showToast(res.getMsg());
                if (res.getCode() == 0) {
                    // On success the sheet is reloaded, and an OrderCreatedEvent is posted for
                    // other subscribers.
                    loadRequirement();
                    EventBus.getDefault().post(new OrderCreatedEvent());
                }
            }

            @Override
            public void onError(String error) {
                dismissLoading();
                ToastUtil.showToast(error);
            }
        });
        showLoading();
        task.execute();
    }

    @Override
    public void onClick(View v) {
        // Every branch hands the current draft or state to another screen or dialog; the base
        // class handles the click first.
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.tv_service_tips) {
            ActivityNavigator.startActivity(TransportDetailsActivity.class, orderInfo, "", "1");
        } else if (id == R.id.rl_time) {//服务时间
            ActivityNavigator.startActivity(ChooseServiceTimeActivity.class, orderInfo);
        } else if (id == R.id.rl_address) {//服务地址
            ActivityNavigator.startActivity(ServiceAddressListActivity.class, orderInfo);
        } else if (id == R.id.rl_integration) {//选择积分
            boolean checked = integralCheckBox.isChecked();
            integralCheckBox.setChecked(!checked);//点击状态与原来相反
        } else if (id == R.id.rl_coupon) {//选择优惠券
            // The coupon dialog is created once and reused, and gets the current coupon list and
            // selection each time it opens.
            if (couponDialog == null) {
                couponDialog = new CouponSelectDialog(this);
                couponDialog.setListener(this);
            }
            couponDialog.setCoupons(coupons);
            if (selectedCoupon != null) {
                couponDialog.setSelected(selectedCoupon);
            }
            couponDialog.show(Gravity.BOTTOM);
        } else if (id == R.id.tv_next) {//提交代下单
            // Checks run in order: agreement, then a loaded sheet, then the consent check that
            // leads to submission.
            if (!agreed) {
                ToastUtil.showToast("请确认已阅读并同意护士上门服务协议");
                return;
            }
            if (requirement == null) return;
            checkInformedConsent();
        }
    }

    /**
     * 提交代下单
     */
    private void submitOrder() {
        // The request carries the coupon only when one is chosen and the integral only when the
        // box is ticked, in which case the full offered amount is sent.
        InformedConsentSubmitTask task = new InformedConsentSubmitTask(this);
        RequirementToOrderReq req = task.getRequest();
        req.loginUserId = baseApplication.getUser().id;
        req.demandId = requirement.demandId;
        if (selectedCoupon != null) {
            req.couponId = selectedCoupon.id;
        }
        if (integralCheckBox.isChecked()) {//使用积分抵扣
            req.integral = "" + integral;
        }
        // Signatures collected in this session are sent with the order when there are any.
        if (signEvents != null && signEvents.size() > 0) {
            req.informConsentList = signEvents;
        }
        task.setListener(new InformedConsentSubmitTask.Listener() {
            @Override
            public void onSuccess(Object obj) {
                dismissLoading();
                DiseaseRes res = (DiseaseRes) obj;
                if (res.getCode() == 0) {
                    DiseaseRes.SuccessObj successObj = res.obj;
                    OrderCreatedEvent pay = new OrderCreatedEvent();
                    EventBus.getDefault().post(pay);
                    pay.addressInfo = requirement.addressInfo;
                    pay.orderNumber = successObj.orderNumber;
                    pay.actuallyAmount = successObj.actuallyAmount;
                    pay.orderType = "demand";
                    pay.doorDateDesc = requirement.doorDateDesc;
                    pay.orderId = successObj.orderId;
                    // With payFlag set, no payment is needed and the success screen opens;
                    // otherwise the pay screen gets the amount, order id and invalidSeconds.
                    // Either way this screen closes.
                    if (successObj.payFlag) {
                        ActivityNavigator.startActivity(PaySuccessfulActivity2.class, pay);
                        finish();
                    } else {
                        ActivityNavigator.startActivity(NursePayActivity.class, pay, "" + successObj.actuallyAmount, successObj.orderId, "" + successObj.invalidSeconds);
                        finish();
                    }
                } else if (res.getCode() == 9999) {
                    ConfirmDialog dialog = new ConfirmDialog(RequirementListActivity2.this);
                    dialog.setListener(RequirementListActivity2.this);
                    dialog.showRelogin();
                    dialog.setGravity(Gravity.CENTER);
                } else {
                    ToastUtil.showToast(res.getMsg());
                }
            }

            @Override
            public void onError(String error) {
                dismissLoading();
                ToastUtil.showToast(error);
            }
        });
        showLoading();
        task.execute();
    }

    /**
     * 下单前检查需要签署的知情同意书
     */
    private void checkInformedConsent() {
        // Without a signed-in user the check stops silently.
        UserPat user = baseApplication.getUser();
        if (user == null) {
            return;
        }
        InformedContentListTask task = new InformedContentListTask(this);
        SignValuationPersonReq req = task.getRequest();
        req.demandId = requirement.demandId;
        req.loginUserId = user.id;
        task.setListener(new InformedContentListTask.Listener() {
            @Override
            public void onSuccess(Object obj) {
                dismissLoading();
                SignValuationPRes res = (SignValuationPRes) obj;
                if (res.code == 0) {
                    ArrayList<SignValuationPRes.SignValuationPObj> list = res.list;
                    if (list != null && list.size() > 0) {
                        // The stored consents and signatures are reset only when the count
                        // changes; for example going from 0 to 2 entries refills the list, while
                        // the same count keeps the signed flags from earlier.
                        if (list.size() != signValuations.size()) {
                            signEvents.clear();
                            signValuations.clear();
                            signValuations.addAll(list);
                        }
                        // When some consents were already signed in this session, this opens the
                        // first entry still marked unsigned. If every entry is marked signed, the
                        // order is submitted again.
                        if (signEvents.size() != 0) {
                            //继续签署第一个未签署的
                            for (SignValuationPRes.SignValuationPObj valuation : signValuations) {
                                if (!valuation.isSigned) {
                                    showInformedConsent(valuation);
                                    return;
                                }
                            }
                            submitOrder();
                            return;
                        }
                        // With no signatures yet, the first consent from the server list is
                        // opened.
                        showInformedConsent(list.get(0));
                    } else {
                        // An empty or missing consent list means nothing needs signing, so the
                        // order is submitted at once.
                        submitOrder();
                    }
                } else if (res.code == 9999) {
                    ConfirmDialog dialog = new ConfirmDialog(RequirementListActivity2.this);
                    dialog.setListener(RequirementListActivity2.this);
                    dialog.showRelogin();
                    dialog.setGravity(Gravity.CENTER);
                } else {
                    ToastUtil.showToast("" + res.msg);
                }
            }

            @Override
            public void onError(String error) {
                dismissLoading();
                ToastUtil.showToast(error);
            }
        });
        task.execute();
        showLoading();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here matches the registration in onCreate, so the finished screen stops
        // receiving events.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBack(ServiceOrderInfo orderInfo) {
        // Another screen posts the edited draft; it becomes the shared draft and fromRequirement
        // is cleared.
        this.orderInfo = orderInfo;
        this.orderInfo.fromRequirement = false;
        // Content stays hidden until the reload succeeds and shows it again.
        contentView.setVisibility(View.INVISIBLE);//内容区域隐藏
        loadRequirement();
    }

    @Override
    public void handleEvent(int from, int what, Object obj) {
        // Each code selects one action; the remaining events go through to the base class as well.
        if (from == 1045) {//删除单个服务项
            removeDemandItem(selectedPatient, "single");
        } else if (from == 1241) {//选择优惠券
            PickerEvent event = (PickerEvent) obj;
            // Position -1 only rewrites the label to the coupon count; selectedCoupon and the
            // price stay as they were.
            if (event.position == -1) {
                couponText.setText("共" + coupons.size() + "张可用");
            } else {
                // The dialog position indexes into coupons; reductionMoney is in cents, so 1000
                // gives "-￥10.0".
                selectedCoupon = coupons.get(event.position);
                couponText.setText("-￥" + (double) selectedCoupon.reductionMoney / 100);
                updatePrice();
            }
        } else if (from == 1042) {//清空需求单
            removeDemandItem(null, "all");
        } else if (from == 1046) {
            // Opens the signing screen with the argument "2".
            ActivityNavigator.startActivity(SignDocNameActivity.class, new String[]{"2"});
        }
        super.handleEvent(from, what, obj);
    }

    /**
     * 提交信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBack(SignValuationEvent event) {
        // Each signature is stored, and the first consent with the same serviceId is marked
        // signed.
        signEvents.add(event);
        for (int i = 0; i < signValuations.size(); i++) {
            SignValuationPRes.SignValuationPObj valuation = signValuations.get(i);
            if (TextUtils.equals(event.serviceId, valuation.serviceId)) {
                valuation.isSigned = true;//已签署
                signValuations.set(i, valuation);
                break;
            }
        }
        // When the signature count reaches the consent count, the order is submitted; with 3
        // consents and 2 signatures, the next unsigned consent opens instead.
        if (signValuations.size() == signEvents.size()) {//签署的个数等于服务的个数
            submitOrder();
        } else {
            for (SignValuationPRes.SignValuationPObj valuation : signValuations) {
                if (!valuation.isSigned) {
                    showInformedConsent(valuation);
                    return;
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBack(IllPatRes res) {
        // Any posted IllPatRes submits the order straight away.
        submitOrder();
    }

    private void showInformedConsent(SignValuationPRes.SignValuationPObj valuation) {
        // Posting to the UI thread lets this be called from any thread before the web screen is
        // started.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WebParams flyParams = new WebParams();
                flyParams.url = valuation.informedConsentUrl;
                flyParams.title = valuation.serviceName;
                flyParams.type = 1;
                // The consent page opens with its URL and service name as title, and the serviceId
                // is passed along to the web screen.
                ActivityNavigator.startActivity(MBaseWebFlyActivity3.class, flyParams, valuation.serviceId);
            }
        });
    }

}
