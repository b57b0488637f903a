/*
 * Lets the user choose the patient, the visit card and whether to prescribe for the patient or for
 * another drug person, then runs a chain of checks before opening the next screen. onCreate wires
 * the views, shows the patient held by the base card activity and starts three requests: person
 * types, tips and, through showPatInfo, the drug person list. Clicking the prescription button
 * checks the card, the in-hospital flag, the fund type, the drug person and the patient's age. It
 * then asks a switch service whether to run the card checks (checkCard, then checkCardExist) or go
 * straight to the register record screen. Fields such as inHosFlag, fundType, personFlag and
 * drugPersonId are shared state, filled by the pickers and the click handler and handed to
 * whichever screen opens next.
 */
package mroom.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;


import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import modulebase.utils.other.ActivityNavigator;
import modulebase.utils.date.DateUtils;
import modulebase.utils.other.ToastUtil;
import modulebase.net.manager.check.CheckCardManager;
import modulebase.net.manager.check.CheckExistManager;
import modulebase.net.manager.check.DrugPersonTypeListManager;
import modulebase.net.req.check.CheckCardReq;
import modulebase.net.res.check.CheckExistRes;
import modulebase.net.res.check.CheckRes;
import modulebase.net.res.check.GetDrugPersonTypeListRes;
import modulebase.net.res.pat.IllPatRes;
import modulebase.net.res.pat.UserCommonPatRecord;
import modulebase.ui.dialog.common.ResultDialog;
import modulebase.ui.event.PatCardEvent;
import modulebase.ui.view.popup.OptionPickerPopup;

import mpatcard.ui.activity.bound.BoundRestActivity;
import mpatcard.ui.activity.cards.BaseCardActivity;
import mpatcard.ui.event.CardEvent;

import mroom.R;
import mroom.net.manager.drug.DrugPersonListManager;
import mroom.net.manager.drug.DrugPersonTipsManager;
import mroom.net.manager.drug.IsTestManager;
import mroom.net.req.drug_person.GetDrugPersonListReq;
import mroom.net.res.drug_person.GetDrugPersonListRes;
import mroom.net.res.drug_person.GetDrugPersonTipsRes;
import mroom.net.res.drug_person.GetIsTestRes;
import mroom.ui.activity.registered.MRoomRegisterRecordActivity;
import mroom.ui.adapter.drug.DrugPersonAdapter;
import mroom.ui.bean.DrugReq;
import mroom.ui.event.DrugPersonRefreshEvent;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MRoomHomePatActivity extends BaseCardActivity {
    TextView hospitalNameTv, patNameTv, patNumberTv, patPhoneTv, patCardTv, patCardOptionTv;
    /**
     * Fund type value passed onward; taken from selectedPersonType on each prescription click, or
     * empty when no person type was picked.
     */
    String fundType;
    /**
     * Set to "0" when prescribing for the patient and "1" for another drug person, on each
     * prescription click.
     */
    String personFlag;
    /**
     * Id of the chosen drug person, or empty in self mode; in others mode the click handler stops
     * while it is empty.
     */
    String drugPersonId;
    private TextView topTipsTv;
    private TextView tipsTv;
    private TextView personTypeTv;
    private TextView isInHosTv;
    private View inHosRow;
    private RecyclerView personRecycler;
    /**
     * One popup shared by the in-hospital row and the person-type row; the option codes 1113 and
     * 1114 tell onSelectResult which list a choice came from.
     */
    private OptionPickerPopup picker;
    private DrugPersonTypeListManager drugTypeRequest;
    private View personTypeRow;
    private GetDrugPersonTypeListRes.DrugPersonType selectedPersonType;
    private GetDrugPersonTypeListRes.DrugPersonType selectedInHosType;
    private View addPersonView;
    private ResultDialog bindCardDialog;
    private CheckExistManager checkExistTask;
    /**
     * Starts true to match the self radio; the radio listeners flip it, and showPatInfo and
     * onCardChange read it to show or hide the drug person list and the add button.
     */
    private boolean isSelf = true;
    private DrugPersonListManager drugPersonListTask;
    private CheckCardManager checkCardTask;
    /**
     * Drug person whose id goes forward when isSelf is false; each list load resets it to the
     * first row, or to null.
     */
    GetDrugPersonListRes.DrugPerson selectedPerson;
    private DrugPersonAdapter personAdapter;
    private RadioButton selfRadio, othersRadio;
    /**
     * Filled only by a person type response with code 0; until then this and hospFlags stay null
     * and are handed to the picker as they are.
     */
    private ArrayList<GetDrugPersonTypeListRes.DrugPersonType> fundTypes;
    private ArrayList<GetDrugPersonTypeListRes.DrugPersonType> hospFlags;
    private String hospitalId;
    private boolean cardCheckEnabled = true;
    private String disabledMsg = "";
    /**
     * False until onRefresh runs; while it is false, each onResume calls loadPatients.
     */
    private boolean initialized;

    /**
     * Empty at start, set to "0" whenever a card starting with "0" or "1" is shown, and
     * overwritten by the in-hospital picker; the value "1" blocks prescribing.
     */
    String inHosFlag = "";
    /**
     * Backing list owned by this activity and given to the adapter once; later loads clear and
     * refill it in place so notifyDataSetChanged sees the new rows.
     */
    ArrayList<GetDrugPersonListRes.DrugPerson> drugPersons = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayout(R.layout.mroom_activity_home_pat, true);
        setToolbar(1, "选择就诊人");
        initData();
        initViews();
        argValue = getArg("arg0");
        hospitalNameTv = findViewById(R.id.hospital_name_tv);
        patNameTv = findViewById(R.id.pat_name_tv);
        patNumberTv = findViewById(R.id.pat_number_tv);
        patPhoneTv = findViewById(R.id.pat_phone_tv);
        patCardTv = findViewById(R.id.pat_card_tv);
        patCardOptionTv = findViewById(R.id.pat_card_option_tv);
        patCardOptionTv.setOnClickListener(this);

        findViewById(R.id.pat_change_tv).setOnClickListener(this);
        findViewById(R.id.pat_prescription_tv).setOnClickListener(this);
        selfRadio = findViewById(R.id.rb_self);
        othersRadio = findViewById(R.id.rb_others);//代开处方点击显示

        personRecycler = findViewById(R.id.rc_person_info);
        addPersonView = findViewById(R.id.tv_add_person);
        addPersonView.setOnClickListener(this);
        personRecycler.setLayoutManager(new LinearLayoutManager(this));
        inHosRow = findViewById(R.id.rv_is_in_hos);
        inHosRow.setOnClickListener(this);
        personTypeRow = findViewById(R.id.rv_person_type);
        personTypeRow.setOnClickListener(this);
        isInHosTv = findViewById(R.id.tv_is_in_hos);
        personTypeTv = findViewById(R.id.tv_person_type);
        tipsTv = findViewById(R.id.tv_tips);
        topTipsTv = findViewById(R.id.tv_top_tips);
        // showPatInfo runs before hospitalId is assigned and also starts the drug person request.
        showPatInfo();
        // Hospital id used for card init, the card switch and the binding screens; the check
        // requests write the same literal directly.
        hospitalId = "1400000000";
        initCard(hospitalId);
        // Branches on the base class's cardNo: a non-empty value calls loadDefaultCard, an empty
        // one calls bindNewCard.
        if (!TextUtils.isEmpty(cardNo)) {
            loadDefaultCard();
        } else {
            bindNewCard();
        }
        //点击代开处方
        othersRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Each listener acts only when its own radio becomes checked, so the unchecking
                // callback of the other radio changes nothing.
                if (othersRadio.isChecked()) {//代开处方
                    isSelf = false;
                    personRecycler.setVisibility(View.VISIBLE);
                    addPersonView.setVisibility(View.VISIBLE);
                }
            }
        });
        selfRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (selfRadio.isChecked()) {
                    isSelf = true;
                    personRecycler.setVisibility(View.GONE);
                    addPersonView.setVisibility(View.GONE);
                }
            }
        });
        // The type lists and the tips load without waiting for the patient; their results only
        // fill the picker lists and the top banner.
        loadPersonTypes();
        loadTips();
    }

    /**
     * Fetches the banner text: code 0 puts obj into the top tips view, while any other code or a
     * failure shows a toast and leaves the banner unchanged.
     */
    private void loadTips() {
        DrugPersonTipsManager tipsReq = new DrugPersonTipsManager(this);
        tipsReq.setOnResultListener(new DrugPersonTipsManager.OnResultListener() {
            @Override
            public void onSuccess(Object object) {
                GetDrugPersonTipsRes res = (GetDrugPersonTipsRes) object;
                if (res.code == 0) {
                    topTipsTv.setText(res.obj);
                } else {
                    ToastUtil.showToast(res.msg);
                }
            }

            @Override
            public void onFailed(String message) {
                ToastUtil.showToast(message);
            }
        });
        tipsReq.request();
    }

    /**
     * Reuses one manager across calls but sets a fresh listener each time; on code 0 both picker
     * lists are replaced by the response lists, otherwise they keep their previous values.
     */
    private void loadPersonTypes() {
        if (drugTypeRequest == null) {
            drugTypeRequest = new DrugPersonTypeListManager(this);
        }
        drugTypeRequest.setOnResultListener(new DrugPersonTypeListManager.OnResultListener() {
            @Override
            public void onSuccess(Object object) {
                GetDrugPersonTypeListRes res = (GetDrugPersonTypeListRes) object;
                if (res.code == 0) {
                    GetDrugPersonTypeListRes.DrugPersonTypeObj typeObj = res.obj;
                    fundTypes = typeObj.fundtypeList;
                    hospFlags = typeObj.hospflgList;
                } else {
                    ToastUtil.showToast(res.msg);
                }
            }

            @Override
            public void onFailed(String message) {
                ToastUtil.showToast(message);
            }
        });
        drugTypeRequest.request();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!initialized) {
            loadPatients();
        }
    }

    @Override
    protected void onRefresh() {
        // The flag is set before reloading so that later onResume calls skip loadPatients.
        initialized = true;
        loadPatRecords();
    }

    /**
     * Rebuilds every patient view from getPatInfo and reloads the drug person list; it runs from
     * onCreate, onPatLoaded and the IllPatRes event.
     */
    private void showPatInfo() {
        IllPatRes patInfo = getPatInfo();
        List<UserCommonPatRecord> commonPatRecords = patInfo.userCommonPatRecords;
        // When no option card is set, the first record whose card starts with "0" or "1" becomes
        // the option card. Example: records "A12" then "0345" pick "0345". Records with other
        // prefixes are not picked here, so such a patient keeps an empty option card.
        if (TextUtils.isEmpty(patInfo.getOptionKh()) && commonPatRecords != null) {
            for (int i = 0; i < commonPatRecords.size(); i++) {
                UserCommonPatRecord record = commonPatRecords.get(i);
                if (!TextUtils.isEmpty(record.compatRecord)) {//不等于空
                    if (record.compatRecord.startsWith("0") || record.compatRecord.startsWith("1")) {
                        patInfo.setOptionKh(record.compatRecord);
                        break;
                    }
                }
            }
        }

        patNameTv.setText("姓名：" + patInfo.commpatName);
        patNumberTv.setText(patInfo.commpatIdcard);
        patPhoneTv.setText(patInfo.commpatMobile);
        DateUtils.showCardNo(patInfo.getdDefaultKhShow(), patCardTv);
        // The label offers switching when isOptionKh reports cards and binding when it does not.
        patCardOptionTv.setText(patInfo.isOptionKh() ? "切换就诊卡" : "去绑卡");
        String optionKhCard = patInfo.getOptionKh();
        if (!TextUtils.isEmpty(optionKhCard)) {
            if (optionKhCard.startsWith("0") || optionKhCard.startsWith("1")) {//如果卡号是一卡通，则需要显示出是否在院
                inHosRow.setVisibility(View.VISIBLE);
                personTypeRow.setVisibility(View.VISIBLE);
                // Each time a card of this kind is shown, the flag resets to not in hospital
                // ("0"); any earlier picker choice stays in selectedInHosType but no longer drives
                // the flag.
                isInHosTv.setText("未住院");
                inHosFlag = "0";
            } else {
                inHosRow.setVisibility(View.GONE);
                personTypeRow.setVisibility(View.GONE);
            }
        } else {
            inHosRow.setVisibility(View.GONE);
            personTypeRow.setVisibility(View.GONE);
        }
        loadDrugPersons();
        // Visibility follows the radio state, so a reload does not reveal the list in self mode.
        if (isSelf) {
            addPersonView.setVisibility(View.GONE);
            personRecycler.setVisibility(View.GONE);
        } else {
            addPersonView.setVisibility(View.VISIBLE);
            personRecycler.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Requests the drug persons for the logged-in user and the current patient id; the request is
     * sent before showLoading, and every response path calls hideLoading.
     */
    public void loadDrugPersons() {
        if (drugPersonListTask == null) {
            drugPersonListTask = new DrugPersonListManager(this);
        }
        GetDrugPersonListReq personReq = drugPersonListTask.getReq();
        personReq.loginUserId = application.getUser().id;
        personReq.userCommonPatId = getPatInfo().id;
        // The listener is replaced on each call, so only the latest one handles the reply.
        drugPersonListTask.setOnResultListener(new DrugPersonListManager.OnResultListener() {
            @Override
            public void onSuccess(Object object) {
                hideLoading();
                GetDrugPersonListRes res = (GetDrugPersonListRes) object;
                if (res.code == 0) {//正确返回
                    ArrayList<GetDrugPersonListRes.DrugPerson> drugPersonList = res.list;
                    // A null list keeps the old rows on screen but clears selectedPerson, so
                    // others mode blocks prescribing until a row is tapped.
                    if (drugPersonList != null) {
                        drugPersons.clear();
                        drugPersons.addAll(drugPersonList);
                        if (drugPersons.size() > 0) {//默认选中第一行
                            drugPersons.get(0).isChecked = true;
                            selectedPerson = drugPersons.get(0);
                        } else{
                            selectedPerson = null;
                        }
                        // The adapter is built once around the shared list; later loads only
                        // notify it because that same list object was refilled.
                        if (personAdapter == null) {
                            personAdapter = new DrugPersonAdapter(drugPersons, getResources(), MRoomHomePatActivity.this);
                            personAdapter.setOnItemSelectListener(new DrugPersonAdapter.OnItemSelectListener() {
                                @Override
                                public void onItemSelect(GetDrugPersonListRes.DrugPerson person, int position) {
                                    // Marks the tapped person and lets the adapter move the check
                                    // mark to that position.
                                    selectedPerson = person;
                                    selectedPerson.isChecked = true;
                                    personAdapter.setChecked(position);
                                }
                            });
                            personRecycler.setAdapter(personAdapter);
                        } else {
                            personAdapter.notifyDataSetChanged();
                        }
                    }else{
                        selectedPerson = null;
                    }
                } else {
                    // A non-zero code keeps the previous list and selection.
                    ToastUtil.showToast(res.msg);
                }
            }

            @Override
            public void onFailed(String message) {
                hideLoading();
                ToastUtil.showToast(message);
            }
        });
        drugPersonListTask.request();
        showLoading();
    }

    @Override
    protected void onViewClick(int viewId) {
        if (viewId == R.id.pat_change_tv) {
            initCard(hospitalId);
            switchCard();
        } else {
            IllPatRes pat = getPatInfo();
            if (viewId == R.id.pat_prescription_tv) {//点击 去开药
                String optionKh = pat.getOptionKh();//就诊卡
                boolean hasCards = pat.isOptionKh();
                // An empty option card with cards on file asks the user to pick one; with no cards
                // at all the bind dialog opens instead.
                if (TextUtils.isEmpty(optionKh) && hasCards) {
                    ToastUtil.showToast("请选择就诊卡");
                    return;
                }
                if (TextUtils.isEmpty(optionKh) && !hasCards) {
                    showBindDialog();
                    return;
                }
                // An empty flag is filled from the last in-hospital picker choice, and in either
                // case a flag of "1" stops here. Example: flag empty and picker value "1" shows
                // the in-hospital toast and leaves the flag as "1".
                if (TextUtils.isEmpty(inHosFlag) && selectedInHosType != null) {
                    inHosFlag = selectedInHosType.value;
                    if (TextUtils.equals("1", inHosFlag)) {
                        ToastUtil.showToast("住院病人不能使用此功能");
                        return;
                    }
                } else if (TextUtils.equals("1", inHosFlag)) {
                    ToastUtil.showToast("住院病人不能使用此功能");
                    return;
                }
                //赋值
                if (selectedPersonType != null) {
                    fundType = selectedPersonType.value;
                } else {
                    fundType = "";
                }
                // Self mode sends personFlag "0" with an empty person id; others mode sends "1"
                // and requires a selected person with a non-empty id.
                if (isSelf) {
                    drugPersonId = "";
                    personFlag = "0";

                } else {
                    if (selectedPerson != null) {
                        drugPersonId = selectedPerson.id;
                    } else {
                        drugPersonId = "";
                    }
                    personFlag = "1";
                    if (TextUtils.isEmpty(drugPersonId)) {
                        ToastUtil.showToast("请选择代开药人");
                        return;
                    }
                }
                // Re-reads the card from getPatInfo; an empty card at this point stops with the
                // bind-card toast.
                final String cardOption = getPatInfo().getOptionKh();
                if (TextUtils.isEmpty(cardOption)) {
                    ToastUtil.showToast("请绑定就诊卡");
                    return;
                }
                // Only cards starting with "0" or "1" need both an in-hospital flag and a fund
                // type; other cards skip these two checks.
                if (cardOption.startsWith("0") || cardOption.startsWith("1")) {
                    if (TextUtils.isEmpty(inHosFlag)) {
                        ToastUtil.showToast("请选择是否在院");
                        return;
                    }
                    if (TextUtils.isEmpty(fundType)) {
                        ToastUtil.showToast("请选择险种类型");
                        return;
                    }
                }
                //年龄判断
                String commpatIdcard = getPatInfo().commpatIdcard;
                // An empty id number ends the click with no message.
                if (TextUtils.isEmpty(commpatIdcard)) {
                    return;
                }
                // For ids of 16 or more characters, characters 6 to 13 are read as year, month and
                // day; shorter ids skip the age check.
                if (commpatIdcard.length() >= 16) {
                    String year = commpatIdcard.substring(6, 10);
                    String month = commpatIdcard.substring(10, 12);
                    String day = commpatIdcard.substring(12, 14);
                    String nowDate = DateUtils.getNowDate();
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    try {
                        Date startDate = sdf.parse(nowDate);
                        Date endDate = sdf.parse(year + "-" + month + "-" + day);
                        // Milliseconds per day; the int product 1000*24*60*60 is 86,400,000, which
                        // fits in int before it is widened to long.
                        long nd = 1000 * 24 * 60 * 60;
                        long diff = startDate.getTime() - endDate.getTime();
                        // Whole days from the birth date to today, truncated by integer division.
                        // Example: a birth date 6571 days ago gives 6571 and is rejected with the
                        // under-18 toast, while 6572 days passes.
                        long diffDay = diff / nd;
                        if (diffDay <= 6571) {
                            ToastUtil.showToast("本院互联网复诊不接受18岁以下患者，请线下就诊");
                            return;
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                //开关
                IsTestManager isTestReq = new IsTestManager(MRoomHomePatActivity.this);
                isTestReq.setOnResultListener(new IsTestManager.OnResultListener() {
                    @Override
                    public void onSuccess(Object object) {
                        GetIsTestRes res = (GetIsTestRes) object;
                        if (res.code == 0) {
                            GetIsTestRes.GetIsTestObj obj = res.obj;
                            if (obj != null) {
                                if (TextUtils.equals("0", obj.isOpen)) {
                                    checkCard(getPatInfo(), cardOption);
                                } else {
                                    ActivityNavigator.startActivity(MRoomRegisterRecordActivity.class,
                                            getPatInfo(), inHosFlag, fundType, personFlag, drugPersonId);
                                }
                            } else {
                                ToastUtil.showToast("网络错误，请稍后再试");
                            }
                        } else {
                            ToastUtil.showToast(res.msg);
                        }
                    }

                    @Override
                    public void onFailed(String message) {
                        ToastUtil.showToast(message);
                    }
                });
                isTestReq.request();
            } else if (viewId == R.id.pat_card_option_tv) {
                // Without cards this opens binding with "3" and the current fund type; with cards
                // the patient's records go to chooseCard.
                if (!pat.isOptionKh()) {
                    ActivityNavigator.startActivity(BoundRestActivity.class, pat, "3", hospitalId, fundType);
                } else {
                    chooseCard(pat.userCommonPatRecords);
                }
            } else if (viewId == R.id.tv_add_person) {//添加用药人
                getPatInfo();
                // Passes the patient id as a string; onBack(DrugPersonRefreshEvent) reloads the
                // list whenever such an event is posted.
                ActivityNavigator.startActivity(AddDrugPersonActivity.class, getPatInfo().id + "");
            } else if (viewId == R.id.rv_is_in_hos) {//选择 是否在院
                // The popup is created lazily by whichever row is tapped first and then reused;
                // setData swaps in that row's list each time.
                if (picker == null) {
                    picker = new OptionPickerPopup(MRoomHomePatActivity.this);
                    picker.setOnPopupBackListener(this);
                }
                // Passes whatever hospFlags holds, which is null until the type request returns
                // code 0.
                picker.setData(1113, hospFlags);
                picker.showLocation(Gravity.BOTTOM);
            } else if (viewId == R.id.rv_person_type) {//选择 人员类别
                if (picker == null) {
                    picker = new OptionPickerPopup(MRoomHomePatActivity.this);
                    picker.setOnPopupBackListener(this);
                }
                picker.setData(1114, fundTypes);
                picker.showLocation(Gravity.BOTTOM);
            }
        }
    }

    /**
     * Runs the server card check for cards starting with "0" or "1" before checkCardExist; other
     * cards go straight to checkCardExist.
     */
    private void checkCard(IllPatRes pat, final String cardOption) {
        if (!cardCheckEnabled) {
            ToastUtil.showToast(disabledMsg);
            return;
        }
        if (cardOption.startsWith("0") || cardOption.startsWith("1")) {
            if (checkCardTask == null) {
                checkCardTask = new CheckCardManager(MRoomHomePatActivity.this);
            }
            // The request carries flag "0", the chosen fund type, the id number, the patient ids
            // and the option card; the manager and its request object are reused across clicks.
            CheckCardReq checkCardReq = checkCardTask.getReq();
            checkCardReq.flag = "0";
            checkCardReq.fundtype = fundType;
            checkCardReq.idcard = pat.commpatIdcard;
            checkCardReq.hzid = pat.patId;
            checkCardReq.patvisitId = pat.id;
            checkCardReq.medcardno = pat.getOptionKh();
            checkCardReq.hosId = "1400000000";
            Log.e("req ", checkCardReq.flag + " " + checkCardReq.fundtype + " " + checkCardReq.hosId);
            Log.e("req ss", checkCardReq.service);
            checkCardTask.setOnResultListener(new CheckCardManager.OnResultListener() {
                @Override
                public void onSuccess(Object object) {
                    hideLoading();
                    CheckRes checkRes = (CheckRes) object;
                    // Code 0 continues at once; code 1 shows the server message and continues only
                    // if the user taps the continue button; any other code stops with a toast.
                    if (checkRes.code == 0) {
                        checkCardExist();
                    } else if (checkRes.code == 1) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(MRoomHomePatActivity.this);
                        builder.setMessage(checkRes.msg);
                        builder.setPositiveButton("继续", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                checkCardExist();
                            }
                        });
                        builder.setNegativeButton("否", null);
                        builder.show();
                    } else {
                        ToastUtil.showToast(checkRes.msg);
                    }
                }

                @Override
                public void onFailed(String msg) {
                    hideLoading();
                    ToastUtil.showToast(msg);
                }
            });
            checkCardTask.request();
            showLoading();
        } else {//不是一卡通
            checkCardExist();
        }
    }

    /**
     * Asks whether the option card already has a visit record and picks the next screen: a null
     * obj or isVisitRecord "0" opens SubmitInfo2Activity (the latter also passes the flag), and
     * any other value goes to department and doctor choice.
     */
    public void checkCardExist() {
        if (checkExistTask == null) {
            checkExistTask = new CheckExistManager(this);
        }
        final CheckCardReq checkReq = checkExistTask.getReq();
        checkReq.jzkh = patInfo.getOptionKh();
        checkReq.hosId = "1400000000";
        checkReq.idNumber = patInfo.commpatIdcard;
        checkExistTask.setOnResultListener(new CheckExistManager.OnResultListener() {
            @Override
            public void onSuccess(Object object) {
                hideLoading();
                CheckExistRes res = (CheckExistRes) object;
                if (res.code == 0) {
                    CheckExistRes.CheckExistObj obj = res.obj;
                    if (obj == null) {
                        ActivityNavigator.startActivity(SubmitInfo2Activity.class, getPatInfo(), inHosFlag, fundType,
                                personFlag, drugPersonId);
                    } else {
                        String visitRecord = obj.isVisitRecord;
                        if (TextUtils.equals("0", visitRecord)) {
                            ActivityNavigator.startActivity(SubmitInfo2Activity.class, getPatInfo(), inHosFlag, fundType,
                                    personFlag, drugPersonId, visitRecord);
                        } else {
                            openChooseDepart(visitRecord);
                        }
                    }
                } else {
                    ToastUtil.showToast(res.msg);
                }
            }

            @Override
            public void onFailed(String msg) {
                hideLoading();
                ToastUtil.showToast(msg);
            }
        });
        // Here loading shows before the request is sent; the listener hides it on both outcomes.
        showLoading();
        checkExistTask.request();
    }

    /**
     * Packs the collected flags, the patient and the visit record into one DrugReq for the
     * department and doctor screen, with the department and doctor fields set to empty strings.
     */
    private void openChooseDepart(String visitRecord) {
        DrugReq drugReq = new DrugReq();
        drugReq.personFlag = personFlag;
        drugReq.drugPersonId = drugPersonId;
        drugReq.fundType = fundType;

        drugReq.inHosFlag = inHosFlag;

        drugReq.deptId = "";

        drugReq.deptName = "";
        drugReq.docId = "";


        drugReq.docName = "";


        drugReq.pat = patInfo;
        drugReq.visitRecord = visitRecord;

        ActivityNavigator.startActivity(ChooseDepartDocActivity.class, drugReq);
    }

    @Override
    protected void onActionClick(int action) {
        // Only action 2 calls reloadPat; other actions are ignored.
        if (action == 2) {
            reloadPat();
        }
    }

    @Override
    protected void onPatLoaded(IllPatRes pat) {
        showPatInfo();
    }

    private void showBindDialog() {
        // The dialog is built and styled once, then reused on every call.
        if (bindCardDialog == null) {
            bindCardDialog = new ResultDialog(MRoomHomePatActivity.this);
            bindCardDialog.setOnDialogBackListener(this);
            bindCardDialog.setMsg("提示", "该就诊人没有绑定医院帐号，无法使用该功能，请先绑定医院帐号", "取消", "绑定");
            bindCardDialog.setMsgGravity(Gravity.CENTER);
            bindCardDialog.setMsgColor(0xff666666);
            bindCardDialog.setButtonColors(-6710887, -47015);
        }
        bindCardDialog.show();
    }

    @Override
    public void onResult(int act, int id, String... params) {
        super.onResult(act, id, params);
        bindCardDialog.dismiss();
        if (id == 1) {
            return;
        }
        ActivityNavigator.startActivity(BoundRestActivity.class, getPatInfo(), "1", hospitalId);
    }

    @Override
    protected void onCardChange(CardEvent event) {
        if (event.type == 2) {
            IllPatRes pat = getPatInfo();
            UserCommonPatRecord record = findPatRecord(event.index);
            pat.updatePatRecord(record);
            pat.setOptionKh(record.compatRecord);
            updatePatInfo(pat);
            DateUtils.showCardNo(pat.getOptionKh(), patCardTv);
            patCardOptionTv.setText("切换就诊卡");
            loadDrugPersons();
            //区别是否支持一卡通
            String optionKh = pat.getOptionKh();
            if (!TextUtils.isEmpty(optionKh)) {
                if (optionKh.startsWith("0") || optionKh.startsWith("1")) {
                    inHosRow.setVisibility(View.VISIBLE);
                    personTypeRow.setVisibility(View.VISIBLE);
                } else {
                    inHosRow.setVisibility(View.GONE);
                    personTypeRow.setVisibility(View.GONE);
                }
            } else {
                inHosRow.setVisibility(View.GONE);
                personTypeRow.setVisibility(View.GONE);
            }
            if (isSelf) {
                addPersonView.setVisibility(View.GONE);
                personRecycler.setVisibility(View.GONE);
            } else {
                addPersonView.setVisibility(View.VISIBLE);
                personRecycler.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onPatCardEvent(PatCardEvent event) {
        if (event.type == 1) {
            changePat(event.pat);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBack(DrugPersonRefreshEvent event) {//刷新用药人
        loadDrugPersons();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBack(IllPatRes pat) {
        patInfo = pat;
        patInfo.setOptionKh("");
        showPatInfo();
    }

    @Override
    public void onSelectResult(int group, int option, Object item) {
        if (group == OptionPickerPopup.GROUP) {
            if (option == 1114) {
                selectedPersonType = (GetDrugPersonTypeListRes.DrugPersonType) item;
                personTypeTv.setText(selectedPersonType.name);
            } else if (option == 1113) {

                selectedInHosType = (GetDrugPersonTypeListRes.DrugPersonType) item;
                inHosFlag = selectedInHosType.value;
                isInHosTv.setText(selectedInHosType.name);
            }
        }
        super.onSelectResult(group, option, item);
    }

}
