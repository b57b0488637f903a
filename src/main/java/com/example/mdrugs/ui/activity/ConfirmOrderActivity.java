/*
 * Shows an order-confirmation screen for a cart or single-drug purchase passed in through the
 * intent. The user picks a delivery address, a freight option, an invoice, an optional station
 * account and, when the cart holds a drug with a special remark, hospital stay details; the order
 * is then submitted and the payment screen opened. The ConfirmOrder bean drives refreshCartView,
 * which copies its cart groups into cartItems for the adapter. A chosen address starts a
 * transport-fee request that writes the fee into each group's freight detail and recomputes the
 * total through updatePrice. One request object, submitReq, is filled piecemeal by the address,
 * invoice and picker callbacks and finally by the confirm tap, which validates input before
 * sending; EventBus delivers the address and invoice results between onCreate and onDestroy.
 */
package com.example.mdrugs.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.mdrugs.R;
import com.example.mdrugs.net.api.BuyNowApi;
import com.example.mdrugs.net.api.SubmitOrderApi;
import com.example.mdrugs.net.api.ConfirmOrderApi;
import com.example.mdrugs.net.api.HospitalDrugApi;
import com.example.mdrugs.net.api.InstitutionApi;
import com.example.mdrugs.net.api.TransportFeeApi;
import com.example.mdrugs.net.req.DrugBuyNowReq;
import com.example.mdrugs.net.req.DrugSubmitOrderReq;
import com.example.mdrugs.net.req.GetTransportFeeReq;
import com.example.mdrugs.net.res.ConfirmOrderRes;
import com.example.mdrugs.net.res.DrugAddToCenterRes;
import com.example.mdrugs.net.res.DrugSubmitOrderRes;
import com.example.mdrugs.net.res.ExpressAddrsRes;
import com.example.mdrugs.net.res.GetHosDrugRes;
import com.example.mdrugs.net.res.GetInstitutionRes;
import com.example.mdrugs.net.res.GetTransportFeeRes;
import com.example.mdrugs.ui.adapter.ConfirmOrderAdapter;
import com.example.mdrugs.ui.event.InvoiceChangedEvent;
import com.example.mdrugs.ui.view.PickerDialog;
import com.google.gson.Gson;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import modulebase.utils.other.ActivityNavigator;
import modulebase.utils.other.LogUtil;
import modulebase.utils.other.ToastUtil;
import modulebase.net.manager.BaseCallback;
import modulebase.net.res.DrugAddressEvent;
import modulebase.net.res.pat.UserPat;
import modulebase.ui.activity.BaseActivity;
import modulebase.ui.activity.UserSession;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The activity is the click listener and picker callback for its own views. The fields below carry
 * the user's choices between callbacks until the confirm tap reads them.
 */
public class ConfirmOrderActivity extends BaseActivity {

    private RecyclerView drugRecyclerView;
    private TextView priceText;
    private ConfirmOrderApi confirmOrderApi;
    private TextView confirmText;
    private TextView amountText;
    /**
     * Shared with ConfirmOrderAdapter. refreshCartView clears and refills this same list instead
     * of reassigning it, so later refreshes only need notifyDataSetChanged.
     */
    private ArrayList<DrugAddToCenterRes.AddToCenter.ShoppingCartInfos> cartItems = new ArrayList<>();
    private TextView addressText;
    private View addressView;
    private ConfirmOrderAdapter orderAdapter;
    private TransportFeeApi transportFeeApi;
    private BuyNowApi buyNowApi;
    private TextView billText;
    /**
     * The request object owned by submitOrderApi. The address, invoice and picker callbacks each
     * write their part into it before the confirm tap sends it.
     */
    private DrugSubmitOrderReq submitReq;
    private ArrayList<DrugSubmitOrderReq.BuyerMessage> buyerMessages = new ArrayList<>();
    /**
     * Holds a buyer note saved from a cart group just before a buy-now quantity change.
     * refreshCartView puts it back on the first group after the reloaded cart replaces the old
     * items.
     */
    private String buyerMessage = "";
    /**
     * Intent value "arg0". "2" is treated as a single-drug buy-now, and "1" is sent as a cart
     * purchase when asking for transport fees.
     */
    private String buyType;
    private View freightFeeView;
    /**
     * Transport fee kept as the server's string. It is parsed with Double.parseDouble when
     * applied, so a non-numeric value throws there.
     */
    private String freightFee = "-1";
    /**
     * True while the "no" freight radio is checked. The shown price then leaves out the freight
     * fee, and the adapter hides freight.
     */
    private boolean freightCollect = false;
    private RadioButton freightYesRadio;
    private RadioButton freightNoRadio;
    private View stationView;
    private TextView stationText;
    private RadioButton accountNoRadio;
    private RadioButton accountYesRadio;
    /**
     * Set to 100 when any drug in the cart has a specialRemarkFlag other than "-1". Any positive
     * value turns on the hospital section and its checks on submit. Nothing here sets it back to
     * 0.
     */
    public int specialRemarkLevel = 0;
    ArrayList<GetHosDrugRes.GetHosObj> hospitals = new ArrayList<>();
    private View inHospitalLayout;
    private View hospitalLayout;

    private RadioButton inHospitalRadio;
    private RadioButton outHospitalRadio;
    /**
     * Empty until a stay radio is picked, then "1" for in hospital or "0" for not. Submit refuses
     * an empty value while specialRemarkLevel is positive.
     */
    public String inHospitalFlag = "";
    private TextView departmentText;
    private TextView hospitalText;
    private EditText bedEdit;
    private EditText nameEdit;
    private EditText phoneEdit;
    private ConfirmOrderRes.ConfirmOrder confirmOrder;
    public String hosName = "";
    public String deptName = "";
    /**
     * Departments of the currently chosen hospital; they feed the department picker.
     */
    public ArrayList<String> deptNames = new ArrayList<>();
    /**
     * When true, the freight row stays hidden and submit sends freight flag "2" regardless of the
     * radio choice.
     */
    public boolean freightHidden = false;
    ArrayList<GetInstitutionRes.GetInstitutionObj> institutions = new ArrayList<>();
    private View accountView;
    /**
     * Station picked for the account option; submit requires it when accountYesRadio is checked.
     */
    private GetInstitutionRes.GetInstitutionObj selectedInstitution;
    SubmitOrderApi submitOrderApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_order);
        setBarColor();
        setBarBack();
        setBarTvText(1, "确认订单");

        // The serialized ConfirmOrder may be absent. Then refreshCartView is skipped and
        // orderAdapter stays null.
        confirmOrder = (ConfirmOrderRes.ConfirmOrder) getIntent().getSerializableExtra("bean");
        buyType = getStringExtra("arg0");


        // Views must be bound before refreshCartView, which writes into the text views and the
        // recycler.
        initViews();

        if (confirmOrder != null) {
            LogUtil.log("mBean "+new Gson().toJson(confirmOrder));
            refreshCartView();
        }

        //生成后台订单
        if (submitOrderApi == null) {
            submitOrderApi = new SubmitOrderApi(this);
        }
        // Taken before EventBus registration, so the invoice and address handlers always have a
        // request object to write into.
        submitReq = submitOrderApi.getReq();
        // Pairs with the unregister in onDestroy.
        EventBus.getDefault().register(this);
        confirmOrderApi = new ConfirmOrderApi(this);
        confirmOrderApi.initReq();
        confirmOrderApi.request();


    }


    /**
     * Redraws the totals, freight row visibility, hospital section and drug list from
     * confirmOrder. It runs at start, after each buy-now reply and after each transport-fee reply,
     * so any view state it resets must be fine to reset at those points.
     */
    private void refreshCartView() {


        DrugAddToCenterRes.AddToCenter.CartSummary cartSummary = confirmOrder.getCartSummary();

        // Shows the server's string total. updatePrice may later replace it with a total that
        // includes freight.
        amountText.setText("共" + cartSummary.getAmount() + "件，应付金额：");
        priceText.setText("￥ " + cartSummary.getStrTotalPayable());

        // The freight row shows only when the switch is "1" and freightHidden is false. For
        // example, switch "1" with freightHidden true ends GONE, because the later call overrides
        // the first VISIBLE.
        if (TextUtils.equals("1", confirmOrder.getFreightCollectSwitch())) {
            freightFeeView.setVisibility(View.VISIBLE);
            if (freightHidden) {
                freightFeeView.setVisibility(View.GONE);
            } else {
                freightFeeView.setVisibility(View.VISIBLE);
            }
        } else {
            freightFeeView.setVisibility(View.GONE);
        }


        ArrayList<DrugAddToCenterRes.AddToCenter.ShoppingCartInfos> cartDetails = confirmOrder.getCartDetails();
        if (cartDetails != null) {
            cartItems.clear();
            cartItems.addAll(cartDetails);

            // Stops at the first drug whose flag is not "-1". The inner break only leaves the drug
            // loop, so the outer check is needed to leave the group loop too.
            for (DrugAddToCenterRes.AddToCenter.ShoppingCartInfos cartItem : cartItems) {
                for (DrugAddToCenterRes.AddToCenter.ShoppingCartInfos.DrugsInfo drugsInfo : cartItem.getDrugsInfo()) {
                    if (!TextUtils.equals("-1", drugsInfo.getDrug().specialRemarkFlag)) {
                        specialRemarkLevel = 100;
                        break;
                    }
                }
                if (specialRemarkLevel > 0) {
                    break;
                }
            }


            if (specialRemarkLevel > 0) {

                // The hospital list is fetched again on every refresh while the level is positive.
                // A non-zero code, an empty list or a failure leaves hospitals as they were.
                hospitalLayout.setVisibility(View.VISIBLE);
                //请求医院列表
                HospitalDrugApi hospitalDrugApi = new HospitalDrugApi(this);

                hospitalDrugApi.setOnResultListener(new HospitalDrugApi.OnResultListener() {
                    @Override
                    public void onSuccess(Object object) {
                        GetHosDrugRes res = (GetHosDrugRes) object;
                        if (res.code == 0) {
                            ArrayList<GetHosDrugRes.GetHosObj> list = res.list;
                            if (list != null && list.size() > 0) {
                                hospitals.clear();
                                hospitals.addAll(list);
                            }

                        }
                    }

                    @Override
                    public void onFailed(String errMsg) {
                    }
                });

                hospitalDrugApi.request();

            } else {
                hospitalLayout.setVisibility(View.GONE);
            }
        }


        // For buy-now, the reload in requestBuyNow brings a fresh first group without the note the
        // user typed, so the saved buyerMessage is written back onto it.
        if (TextUtils.equals("2", buyType)) {
            if (cartItems.size() > 0) {
                if (!TextUtils.isEmpty(buyerMessage)) {

                    DrugAddToCenterRes.AddToCenter.ShoppingCartInfos shoppingCartInfos = cartItems.get(0);
                    shoppingCartInfos.setBuyerMessage(buyerMessage);

                    cartItems.set(0, shoppingCartInfos);
                }
            }
        }


        // Built once. Later calls only notify, because the adapter was handed cartItems itself.
        if (orderAdapter == null) {
            orderAdapter = new ConfirmOrderAdapter(cartItems, getResources(), this);
            orderAdapter.setBuyType(buyType);
            orderAdapter.setOnAmountChangeListener(new ConfirmOrderAdapter.OnAmountChangeListener() {
                @Override
                public void onDrugClick(int groudPosition, int childPosition, DrugAddToCenterRes.AddToCenter.ShoppingCartInfos.DrugsInfo mDrugsInfoBean) {

                }

                @Override
                public void onAmountChange(int groupPosition, int childPosition, int amount) {


                    // Keeps the group's note before the quantity request, since the reply replaces
                    // the cart groups.
                    String groupMessage = cartItems.get(groupPosition).getBuyerMessage();
                    if (!TextUtils.isEmpty(groupMessage)) {
                        buyerMessage = groupMessage;
                    }
                    // Each quantity change sends a buy-now request for that drug and amount. The
                    // reply replaces confirmOrder and redraws through refreshCartView.
                    requestBuyNow(cartItems.get(groupPosition).getDrugsInfo().get(childPosition).getDrug().getId(), amount);
                }
            });


            drugRecyclerView.setAdapter(orderAdapter);
        } else {
            orderAdapter.notifyDataSetChanged();
        }

    }


    protected void initViews() {

        hospitalLayout = findViewById(R.id.ll_hos);
        inHospitalLayout = findViewById(R.id.ll_in_hos);
        departmentText = findViewById(R.id.tv_dep);
        hospitalText = findViewById(R.id.tv_hos);


        bedEdit = findViewById(R.id.tv_bed);
        nameEdit = findViewById(R.id.tv_name);
        phoneEdit = findViewById(R.id.tv_phone);
        stationText = findViewById(R.id.tv_station);
        addressText = findViewById(R.id.tv_address);
        priceText = findViewById(R.id.tv_price);
        confirmText = findViewById(R.id.tv_confirm);
        amountText = findViewById(R.id.tv_amount);
        billText = findViewById(R.id.tv_bill);
        freightFeeView = findViewById(R.id.rv_fee_style);

        drugRecyclerView = findViewById(R.id.rc_drug);
        // Row clicks are handled by onClick in this activity.
        this.findViewById(R.id.rl_hos).setOnClickListener(this);
        this.findViewById(R.id.rl_department).setOnClickListener(this);
        addressView = this.findViewById(R.id.rl_address);
        addressView.setOnClickListener(this);
        this.findViewById(R.id.rl_bill).setOnClickListener(this);
        stationView = this.findViewById(R.id.rl_station);
        stationView.setOnClickListener(this);
        accountView = this.findViewById(R.id.rv_account);
        // The account option is shown only to users flagged as station admins; no logged-in user
        // also hides it.
        UserPat user = UserSession.getUser();
        if (user != null) {
            if (user.postStationAdmin) {
                accountView.setVisibility(View.VISIBLE);
            } else {
                accountView.setVisibility(View.GONE);
            }
        } else {
            accountView.setVisibility(View.GONE);
        }

        confirmText.setOnClickListener(this);

        freightYesRadio = findViewById(R.id.rb_yes);
        freightNoRadio = findViewById(R.id.rb_no);
        accountNoRadio = findViewById(R.id.rb_no_account);
        accountYesRadio = findViewById(R.id.rb_yes_account);

        inHospitalRadio = findViewById(R.id.rb_in);
        outHospitalRadio = findViewById(R.id.rb_out);


        // The listener fires on both checking and unchecking, so each handler here acts only when
        // its own button is checked.
        inHospitalRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (inHospitalRadio.isChecked()) {

                    inHospitalLayout.setVisibility(View.VISIBLE);

                    // If the "no" freight radio was not already checked, checking it runs its
                    // listener, which sets freightCollect, reprices and hides freight in the
                    // adapter.
                    freightNoRadio.setChecked(true);


                    inHospitalFlag = "1";

                    addressView.setVisibility(View.GONE);

                    // With exactly one hospital, it is chosen for the user and its departments are
                    // loaded. With more, the user must use the hospital picker; if the hospital
                    // request has not returned yet, the list is still empty and nothing is chosen.
                    if (hospitals.size() == 1) {
                        hospitalText.setText("" + hospitals.get(0).hosName);
                        hosName = hospitals.get(0).hosName;
                        deptNames.clear();
                        deptNames.addAll(hospitals.get(0).deptList);
                    }


                }

            }
        });

        outHospitalRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (outHospitalRadio.isChecked()) {
                    inHospitalLayout.setVisibility(View.GONE);
                    addressView.setVisibility(View.VISIBLE);
                    inHospitalFlag = "0";

                    // Leaving the hospital clears the hospital choice, so submit does not send a
                    // stale hospital or department.
                    hosName = "";
                    deptName = "";

                    hospitalText.setText("");


                }

            }
        });

        drugRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        accountNoRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (accountNoRadio.isChecked()) {
                    stationView.setVisibility(View.GONE);
                }
            }
        });

        accountYesRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                if (accountYesRadio.isChecked()) {
                    stationView.setVisibility(View.VISIBLE);
                }
            }
        });


        // Both freight handlers call orderAdapter, which only exists once refreshCartView has run.
        freightYesRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (freightYesRadio.isChecked()) {
                    freightCollect = false;
                    updatePrice();

                    orderAdapter.setFreightShow(!freightCollect);
                }
            }
        });
        freightNoRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (freightNoRadio.isChecked()) {
                    freightCollect = true;
                    updatePrice();

                    orderAdapter.setFreightShow(!freightCollect);
                }

            }
        });
    }

    /**
     * Fetches stations for the logged-in user. On a zero code with a non-empty list, it caches
     * them and opens the picker; a zero code with an empty list shows nothing.
     * UserSession.getUser() must be non-null here.
     */
    private void loadInstitutions() {

        InstitutionApi api = new InstitutionApi(this);

        api.getReq().loginUserId = UserSession.getUser().id;
        api.setOnResultListener(new InstitutionApi.OnResultListener() {
            @Override
            public void onSuccess(Object object) {
                dialogDismiss();
                GetInstitutionRes res = (GetInstitutionRes) object;
                if (res.code == 0) {
                    ArrayList<GetInstitutionRes.GetInstitutionObj> list = res.list;
                    if (list != null && list.size() > 0) {
                        institutions.clear();
                        institutions.addAll(list);
                        showStationPicker();
                    }
                } else {
                    ToastUtil.showToast(res.msg);
                }
            }

            @Override
            public void onFailed(String errMsg) {
                dialogDismiss();
                ToastUtil.showToast(errMsg);
            }
        });

        api.request();
        // The loading dialog is closed in both callbacks.
        dialogShow();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_hos) {

            // Pickers open only when there is something to pick; an empty list makes the row do
            // nothing.
            if (hospitals.size() > 0) {
                PickerDialog pickerDialog = new PickerDialog(this);
                pickerDialog.setOnPopupBackListener(this);
                pickerDialog.setHosData(hospitals);
                pickerDialog.showLocation(Gravity.BOTTOM);
            }

        }
        //选择科室
        else if (v.getId() == R.id.rl_department) {

            if (deptNames.size() > 0) {
                PickerDialog pickerDialog = new PickerDialog(this);
                pickerDialog.setOnPopupBackListener(this);
                pickerDialog.setDeptData(deptNames);
                pickerDialog.showLocation(Gravity.BOTTOM);
            }

        }
        //选择驿站
        else if (v.getId() == R.id.rl_station) {
            // Stations are fetched once and then reused from institutions on later taps.
            if (institutions.size() > 0) {
                showStationPicker();
            } else {
                loadInstitutions();
            }

        }
        //配送地址
        else if (v.getId() == R.id.rl_address) {
            ActivityNavigator.startActivity(UserSession.getActivityClass("AddrActivity"), new String[]{"1"});

        }
        //发票
        else if (v.getId() == R.id.rl_bill) {
            // The invoice screen receives submitReq, and the edited values come back through
            // onBack(DrugSubmitOrderReq).
            ActivityNavigator.startActivityWithObj(InvoiceActivity.class, submitReq);
        } else if (v.getId() == R.id.tv_confirm) {

            // Rebuilt on each attempt, so repeated taps do not add duplicates. There is one entry
            // per cart group, keyed by that group's hospital id.
            buyerMessages.clear();

            for (DrugAddToCenterRes.AddToCenter.ShoppingCartInfos cartItem : cartItems) {
                String buyerMes = cartItem.getBuyerMessage();
                String hosId = cartItem.getSysHos().getId();
                DrugSubmitOrderReq.BuyerMessage tempMessage = new DrugSubmitOrderReq.BuyerMessage();
                tempMessage.setHosId(hosId);
                tempMessage.setMessage(buyerMes);
                buyerMessages.add(tempMessage);
            }

            submitReq.setLoginUserId(UserSession.getUser().id);
            submitReq.setBuyerMessages(buyerMessages);

            // Freight flag is "1" when freightCollect is true and "0" otherwise. freightHidden
            // overrides both with "2".
            if (freightCollect) {
                submitReq.setFreightCollectFlag("1");
            } else {
                submitReq.setFreightCollectFlag("0");
            }
            if (freightHidden) {
                submitReq.setFreightCollectFlag("2");
            }

            // Buy-now sends the single drug and its amount, both taken from the first drug of the
            // first group.
            if (TextUtils.equals("2", buyType)) {
                //立即购买
                submitOrderApi.setBuyNowReq();
                submitReq.setDrugId(cartItems.get(0).getDrugsInfo().get(0).getDrug().getId());
                submitReq.setAmount(cartItems.get(0).getDrugsInfo().get(0).getDrugSummary().getAmount());

            }

            // Each failed check shows a toast and returns early. Fields already written to
            // submitReq stay there until the next tap writes them again.
            if (accountYesRadio.isChecked()) {
                if (selectedInstitution == null) {
                    ToastUtil.showToast("挂账请选择驿站");
                    return;
                } else {
                    submitReq.poststationId = selectedInstitution.id;
                }
            }

            // Special-remark orders need a stay choice. In hospital, they also need hospital, bed,
            // department, contact name and phone, checked in that order; otherwise they need a
            // delivery address.
            if (specialRemarkLevel > 0) {
                if (TextUtils.isEmpty(inHospitalFlag)) {
                    ToastUtil.showToast("请选择是否在院");
                    return;
                }
                submitReq.inHospitalFlag = inHospitalFlag;

                if (TextUtils.equals("1", inHospitalFlag)) {
                    if (TextUtils.isEmpty(hosName)) {
                        ToastUtil.showToast("请选择医院");
                        return;
                    }
                    submitReq.hosName = hosName;
                    String bedNum = bedEdit.getText().toString();
                    if (TextUtils.isEmpty(bedNum)) {
                        ToastUtil.showToast("请填写床号");
                        return;
                    }
                    submitReq.bedNumber = bedNum;
                    if (TextUtils.isEmpty(deptName)) {
                        ToastUtil.showToast("请选择科室");
                        return;
                    }
                    submitReq.hosDeptName = deptName;
                    String contactName = nameEdit.getText().toString();
                    if (TextUtils.isEmpty(contactName)) {
                        ToastUtil.showToast("请填写联系人姓名");
                        return;
                    }
                    submitReq.receiptName = contactName;

                    String contactPhone = phoneEdit.getText().toString();
                    if (TextUtils.isEmpty(contactPhone)) {
                        ToastUtil.showToast("请填写联系人电话");
                        return;
                    }
                    submitReq.receiptPhone = contactPhone;


                } else {
                    // patAddressId is set by showAddress, either from the address screen's event
                    // or from the default address.
                    if (TextUtils.isEmpty(submitReq.getPatAddressId())) {
                        ToastUtil.showToast("请选择收货地址");
                        return;
                    }
                    submitReq.inHospitalFlag = inHospitalFlag;

                }
            }

            Log.e("mSubmitReq ", submitReq.toString());
            Log.e("source ", submitReq.source);
            // Set on each tap, replacing the previous listener on the shared API.
            submitOrderApi.setOnResultListener(new SubmitOrderApi.OnResultListener() {
                @Override
                public void onSuccess(Object object) {

                    dialogDismiss();

                    DrugSubmitOrderRes res = (DrugSubmitOrderRes) object;
                    if (res.getCode() == 0) {

                        int invalidSeconds = res.getObj().getInvalidSeconds();
                        String orderNumber = res.getObj().getOrderNumber();
                        String strTotalPayable = res.getObj().getOrderSummary().getStrTotalPayable();

                        // The account option passes a fixed fourth argument to the payment screen;
                        // without it that argument is empty.
                        if (accountYesRadio.isChecked()) {
                            ActivityNavigator.startActivity(DrugPayActivity.class, "" + strTotalPayable, orderNumber, invalidSeconds + "", "6666");
                        } else {
                            ActivityNavigator.startActivity(DrugPayActivity.class, "" + strTotalPayable, orderNumber, invalidSeconds + "", "");
                        }
                        // Posted before finish, so other screens listening for invoice changes can
                        // react.
                        EventBus.getDefault().post(new InvoiceChangedEvent());

                        finish();

                    } else {
                        ToastUtil.showToast(res.getMsg());
                    }
                }

                @Override
                public void onFailed(String errMsg) {

                    dialogDismiss();
                    ToastUtil.showToast(errMsg);
                }
            });
            // The dialog shown after the request is dismissed in both callbacks.
            submitOrderApi.request();
            dialogShow();

        } else {
            super.onClick(v);
        }
    }


    /**
     * Runs on the main thread because showAddress updates views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBack(DrugAddressEvent event) {
        Log.e("event ", event.toString());
        showAddress(event);
    }

    /**
     * Shows the address, stores its id as patAddressId, then asks for the transport fee to that
     * address. The reply writes the fee into every cart group and reprices.
     */
    private void showAddress(DrugAddressEvent event) {
        String addStr = event.getAddress();
        String nameStr = event.getName();
        String phoneStr = event.getMobile();

        addressText.setText("收货人：" + nameStr + "    " + phoneStr + "\n" + event.getAreaName() + addStr);
        // The address id travels in the event's drugId field.
        submitReq.setPatAddressId(event.getDrugId());


        String id = event.getDrugId();


        if (transportFeeApi == null) {
            transportFeeApi = new TransportFeeApi(this);
        }

        GetTransportFeeReq mReq = transportFeeApi.getReq();

        mReq.setLoginUserId(UserSession.getUser().id);
        mReq.setPatAddressId(id);

        // Cart purchases send buyType "1". Anything else is sent as "0" with the first drug's id,
        // which needs confirmOrder to have at least one group and one drug.
        if (TextUtils.equals("1", buyType)) {
            mReq.buyType = "1";
        } else {
            mReq.buyType = "0";
            mReq.drugId = confirmOrder.getCartDetails().get(0).getDrugsInfo().get(0).getDrug().getId();

        }

        transportFeeApi.setOnResultListener(new TransportFeeApi.OnResultListener() {
            @Override
            public void onSuccess(Object object) {

                dialogDismiss();

                GetTransportFeeRes res = (GetTransportFeeRes) object;
                if (res.getCode() == 0) {

                    freightFee = res.obj;
                    if (confirmOrder != null) {

                        if (confirmOrder != null) {

                            // The refresh runs before the fee is written. updatePrice below then
                            // replaces the total that refreshCartView just set from
                            // strTotalPayable.
                            refreshCartView();
                        }
                        // This local list shadows the field cartItems. The loop edits the groups
                        // held by confirmOrder.
                        ArrayList<DrugAddToCenterRes.AddToCenter.ShoppingCartInfos> cartItems = confirmOrder.getCartDetails();

                        for (int i = 0; i < cartItems.size(); i++) {
                            DrugAddToCenterRes.AddToCenter.ShoppingCartInfos shoppingCartInfos = cartItems.get(i);
                            DrugAddToCenterRes.AddToCenter.FreightDetail freightDetail = shoppingCartInfos.getFreightDetail();
                            freightDetail.setStrFee(freightFee);
                            freightDetail.setFee(Double.parseDouble(freightFee));
                            freightDetail.setStrFreeShippingFee(freightFee);

                            // For example, "8.5" gives fee 8.5 and free false, while "0" gives
                            // free true, as would any negative value.
                            if (Double.parseDouble(freightFee) > 0) {
                                freightDetail.free = false;
                            } else {
                                freightDetail.free = true;
                            }

                            freightDetail.setFreeShippingFee(Double.parseDouble(freightFee));
                        }


                        // Repriced after the fee is stored, because updatePrice reads the first
                        // group's fee.
                        orderAdapter.notifyDataSetChanged();
                        updatePrice();
                    }


                } else {
                    ToastUtil.showToast(res.getMsg());
                }

            }

            @Override
            public void onFailed(String errMsg) {

                dialogDismiss();
                ToastUtil.showToast(errMsg);
            }
        });

        dialogShow();
        transportFeeApi.request();
    }


    /**
     * Only the first group's freight fee is counted. Without collect, the price is actualPayable
     * plus fee formatted to two decimals, so 25.5 + 8 gives "33.50". With collect, actualPayable
     * is shown as Java prints a double, so 25.5 shows as "25.5".
     */
    private void updatePrice() {

        Log.e("mba ", confirmOrder.toString());

        DrugAddToCenterRes.AddToCenter.ShoppingCartInfos shoppingCartInfos = confirmOrder.getCartDetails().get(0);
        //运费
        DrugAddToCenterRes.AddToCenter.FreightDetail freightDetail = shoppingCartInfos.getFreightDetail();

        DrugAddToCenterRes.AddToCenter.CartSummary cartSummary = confirmOrder.getCartSummary();

        if (!freightCollect) {
            double totalPayable = cartSummary.getActualPayable();//总金额
            double fee = freightDetail.getFee();

            double totalFee = totalPayable + fee;
            LogUtil.log("totalFee " + totalFee);
            LogUtil.log("totalPayable " + totalPayable);
            LogUtil.log("fee " + fee);

            DecimalFormat mFormat = new DecimalFormat("0.00");
            String mTotalPrice = mFormat.format(totalFee);
            priceText.setText("￥ " + mTotalPrice);
        } else {

            priceText.setText("￥ " + cartSummary.getActualPayable());
        }
    }

    /**
     * Copies the invoice fields into submitReq and labels the bill row. Type "1" is paper and
     * anything else electronic; rise "1" is personal and anything else company. Email is copied
     * only for non-paper types.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBack(DrugSubmitOrderReq drugSubmitOrderReq) {
        //发票
        submitReq.setInvoiceRise(drugSubmitOrderReq.getInvoiceRise());
        submitReq.setInvoiceContent(drugSubmitOrderReq.getInvoiceContent());
        submitReq.setRiseContent(drugSubmitOrderReq.getRiseContent());


        String invoiceType = drugSubmitOrderReq.getInvoiceType();

        submitReq.setInvoiceType(invoiceType);
        submitReq.setIdentificationNumber(drugSubmitOrderReq.getIdentificationNumber());
        submitReq.setIsInvoice(drugSubmitOrderReq.getIsInvoice());
        submitReq.setCompanyName(drugSubmitOrderReq.getCompanyName());

        String invoiceRise = submitReq.getInvoiceRise();


        if (TextUtils.equals("1", invoiceType)) {
            if (TextUtils.equals("1", invoiceRise)) {
                billText.setText("纸质(商品明细、个人)");
            } else {
                billText.setText("纸质(商品明细、公司)");
            }
        } else {
            if (TextUtils.equals("1", invoiceRise)) {
                billText.setText("电子(商品明细、个人)");
            } else {
                billText.setText("电子(商品明细、公司)");
            }

            submitReq.setEmail(drugSubmitOrderReq.getEmail());
        }

    }

    /**
     * Reuses one BuyNowApi and its request object. A zero code with an object replaces
     * confirmOrder and redraws; a null object changes nothing; other codes and failures show a
     * toast.
     */
    private void requestBuyNow(String drugId, int amount) {

        if (buyNowApi == null) {
            buyNowApi = new BuyNowApi(this);
        }


        DrugBuyNowReq mReq = buyNowApi.getReq();
        mReq.setAmout(amount);
        mReq.setLoginUserId(UserSession.getUser().id);
        mReq.setDrugId(drugId);
        buyNowApi.setOnResultListener(new BuyNowApi.OnResultListener() {
            @Override
            public void onSuccess(Object object) {

                dialogDismiss();
                ConfirmOrderRes res = (ConfirmOrderRes) object;
                if (res.getCode() == 0) {
                    if (res.getObj() != null) {
                        confirmOrder = res.getObj();
                        refreshCartView();
                    }


                } else {
                    ToastUtil.showToast(res.getMsg());
                }


            }

            @Override
            public void onFailed(String errMsg) {

                dialogDismiss();
                ToastUtil.showToast(errMsg);
            }
        });

        buyNowApi.request();
        dialogShow();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * On success, the result is treated as the user's address list. The first entry with isDefault
     * is turned into a DrugAddressEvent and shown as if picked, which also starts a fee request;
     * with no default, no address is set. The dialog is dismissed on both outcomes, and super gets
     * an empty message.
     */
    @Override
    public void onRequestResult(int flag, Object object, String url, String msg) {
        if (flag != BaseCallback.WHAT_SUCCESS) {
            loadingFailed();
        } else {
            List<ExpressAddrsRes> res = (List<ExpressAddrsRes>) object;

            if (res != null && res.size() > 0) {
                for (int i = 0; i < res.size(); i++) {

                    ExpressAddrsRes data = res.get(i);
                    if (data.isDefault) {

                        DrugAddressEvent event = new DrugAddressEvent();
                        event.setDrugId(data.id);
                        event.setAddress(data.address);
                        event.setAreaCode(data.areaCode);
                        event.setAreaName(data.areaName);
                        event.setCreateTime(data.createTime);
                        event.setMobile(data.mobile);
                        event.setModifierId(data.modifierId);
                        event.setModifierType(data.modifierType);
                        event.setName(data.name);
                        event.setPatId(data.patId);
                        event.setModifyTime(data.modifyTime);

                        showAddress(event);

                        break;
                    }
                }
            }

            loadingSucceed();

        }

        dialogDismiss();
        super.onRequestResult(flag, object, url, "");
    }

    /**
     * Builds the picker from the current institutions; the choice comes back through
     * onPickerItemSelected.
     */
    private void showStationPicker() {
        PickerDialog pickerDialog = new PickerDialog(this);
        pickerDialog.setOnPopupBackListener(this);
        pickerDialog.setStationData(institutions);
        pickerDialog.showLocation(Gravity.BOTTOM);
    }

    @Override
    public void onPickerItemSelected(int flag, int position, Object object) {

        // The picker flags handled here are 1241 for station, 1242 for hospital and 1243 for
        // department. Picking a hospital reloads the department list and clears the department.
        if (flag == 1241) {
            // position indexes the list the picker was built from, so hospitals, deptNames and
            // institutions must keep the same order between showing the picker and the pick.
            selectedInstitution = institutions.get(position);
            stationText.setText(selectedInstitution.stationName);

        } else if (flag == 1242) {
            hospitalText.setText("" + hospitals.get(position).hosName);
            hosName = "" + hospitals.get(position).hosName;
            deptNames.clear();
            deptNames.addAll(hospitals.get(position).deptList);
            deptName = "";
            departmentText.setText("");

        } else if (flag == 1243) {
            deptName = deptNames.get(position);
            departmentText.setText("" + deptName);
        }

        // The superclass handler runs after every flag, including ones not handled here.
        super.onPickerItemSelected(flag, position, object);

    }

}
