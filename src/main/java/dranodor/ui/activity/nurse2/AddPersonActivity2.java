/*
 * Adds a new patient or edits an existing one, chosen by whether a person object arrives in the
 * "bean" extra. onCreate reads the station id, team name and entry mode from the intent arguments,
 * binds the views, sets which team rows are visible, and then requests the relationship list and
 * the patient type list. Taps on the sex, type and team rows create PickerDialog instances that
 * report back through onPickerResult, which updates sex, certificateType or postStationId. The
 * next button checks the form in a fixed order and sends an add or edit request, and on success
 * posts a RefreshEvent and closes the screen.
 */
package dranodor.ui.activity.nurse2;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Map;

import modulebase.ui.activity.App;
import modulebase.utils.date.DateUtils;
import modulebase.utils.other.ToastUtil;

import dranodor.R;
import dranodor.net.manager.nurse.AddPatientApi;
import dranodor.net.manager.nurse.EditPatientApi;
import dranodor.net.manager.nurse.PatTypeApi;
import dranodor.net.manager.nurse.RelationshipApi;
import dranodor.net.manager.nurse2.station.InstitutionApi;
import dranodor.net.req.nurse.AddPatientReq;
import dranodor.net.res.nurse.PatTypeListRes;
import dranodor.net.res.nurse.PersonRes;
import dranodor.net.res.nurse.RelationshipRes;
import dranodor.net.res.nurse2.GetInstitutionRes;
import dranodor.ui.adapter.nurse.RelationshipAdapter;
import modulebase.ui.activity.BaseActivity;
import dranodor.ui.event.PickerEvent;
import dranodor.ui.event.RefreshEvent;
import dranodor.ui.view.nurse2.PickerDialog;

/**
 * 添加/修改就诊人
 */
public class AddPersonActivity2 extends BaseActivity {

    /**
     * Station id taken from "arg0" and replaced when an institution is picked; it is sent only
     * when the user is a station admin and the team checkbox is checked.
     */
    private String postStationId = "";
    private String teamName;
    private View teamLayout;
    private TextView teamText;
    private EditText idNumberInput;
    private EditText nameInput;
    private EditText phoneInput;
    private RecyclerView relationshipList;
    private View nextButton;
    private RelationshipAdapter relationshipAdapter;
    /**
     * Entry mode from "arg2": "1" makes the team row tappable with an arrow, and "2" shows a fixed
     * team and hides the team switch.
     */
    private String entryMode;
    /**
     * Null when adding; when set, the form is prefilled and its id is sent as the patient to edit.
     */
    private PersonRes.PersonDetails personDetails;
    private RelationshipApi relationshipApi;
    /**
     * The adapter holds this same list, so the adapter's selected position indexes straight into
     * it to read "dictId".
     */
    private ArrayList<Map<String, String>> relationships = new ArrayList<>();
    private AddPatientApi addPatientApi;
    private EditPatientApi editPatientApi;
    private CheckBox teamCheckBox;
    private View teamSwitchLayout;
    private View arrowIcon;
    /**
     * Cached institutions; while empty, a tap on the team row loads them before the picker is
     * built.
     */
    ArrayList<GetInstitutionRes.GetInstitutionObj> institutions = new ArrayList<>();
    /**
     * Filled by the type request; the picker's position in a TYPE_CERTIFICATE result indexes into
     * this list.
     */
    ArrayList<PatTypeListRes.PatTypeObj> patTypes = new ArrayList<>();
    private TextView typeText;
    private View typeLayout;
    /**
     * Starts as "IdCard" until a type is picked or matched from the edited person; only "IdCard"
     * skips age and sex and uses the id card check.
     */
    private String certificateType = "IdCard";
    private TextView sexText;
    private EditText ageInput;
    private View sexLayout;
    /**
     * Empty until the sex picker sets "1" for male or "0" for female; non-IdCard forms need it set
     * before saving.
     */
    public String sex = "";
    private View ageLayout;

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.activity_add_person2);
        // Must be read before initViews and fillForm, because both of them depend on
        // personDetails, entryMode or postStationId.
        personDetails = (PersonRes.PersonDetails) getIntent().getSerializableExtra("bean");
        teamName = getStringArg("arg1");
        entryMode = getStringArg("arg2");
        postStationId = getStringArg("arg0");
        initTitleBar();
        initBarBack();
        initViews();
        // With no team name the team text is cleared; in mode "2" the given team is shown as fixed
        // and the switch is hidden.
        if (TextUtils.isEmpty(teamName)) {
            teamText.setText("");
        } else {
            if (TextUtils.equals("2", entryMode)) {
                teamText.setText(teamName);
                teamSwitchLayout.setVisibility(View.GONE);
                teamLayout.setVisibility(View.VISIBLE);
            }
        }
        if (personDetails == null) {
            setBarTvText(1, "添加就诊人");
        } else {
            setBarTvText(1, "修改就诊人");
            fillForm();
        }
        // The second if/else runs after the first and overrides it. For example, with team "个人用户"
        // and mode "1", the first branch hides both rows, then the second makes the switch visible
        // again and unchecks the box. In mode "2" only the checked state set by the first branch
        // stays.
        if (!TextUtils.isEmpty(postStationId) && !TextUtils.isEmpty(teamName)) {//显示相关的团队
            if (TextUtils.equals("个人用户", teamName)) {
                teamCheckBox.setChecked(false);
                teamCheckBox.setClickable(false);
                teamSwitchLayout.setVisibility(View.GONE);
                teamLayout.setVisibility(View.GONE);
            } else {
                teamCheckBox.setChecked(true);
                teamCheckBox.setClickable(false);
                teamLayout.setVisibility(View.VISIBLE);
                teamSwitchLayout.setVisibility(View.VISIBLE);
            }
            if (TextUtils.equals("2", entryMode)) {
                teamCheckBox.setClickable(false);
                teamSwitchLayout.setVisibility(View.GONE);
            } else {
                teamCheckBox.setClickable(true);
                teamCheckBox.setChecked(false);
                teamLayout.setVisibility(View.GONE);
                teamSwitchLayout.setVisibility(View.VISIBLE);
            }
        }
        if (relationshipApi == null) {//初始化资源对象
            relationshipApi = new RelationshipApi(this);
        }
        // On success the relationships are appended to the list shared with the adapter. When
        // editing, the first entry whose "dictId" equals the person's dictionaries id is selected.
        // An empty or null list returns without changing anything, and failures are ignored.
        relationshipApi.setOnResultListener(new RelationshipApi.Callback() {
            @Override
            public void onSuccess(Object o) {
                RelationshipRes res = (RelationshipRes) o;
                ArrayList<Map<String, String>> list = res.getList();
                if (list == null || list.size() <= 0) return;
                relationships.addAll(list);
                relationshipAdapter.notifyDataSetChanged();
                if (personDetails != null) {
                    for (int i = 0; i < relationships.size(); i++) {
                        Map<String, String> relationship = relationships.get(i);
                        String dictId = relationship.get("dictId");
                        if (TextUtils.equals(dictId, personDetails.getDictionariesId())) {
                            relationshipAdapter.setSelectedPosition(i);
                            return;
                        }
                    }
                }
            }

            @Override
            public void onFailure(String error) {

            }
        });
        relationshipApi.doRequest();
        PatTypeApi patTypeApi = new PatTypeApi(this);
        // A response code of 0 means success. When editing, the first type whose value equals the
        // person's certificate type sets certificateType and the label. If nothing matches,
        // certificateType keeps its default.
        patTypeApi.setOnResultListener(new PatTypeApi.Callback() {
            @Override
            public void onSuccess(Object o) {
                PatTypeListRes res = (PatTypeListRes) o;
                if (res.code == 0) {
                    ArrayList<PatTypeListRes.PatTypeObj> typeList = res.list;
                    if (typeList != null) {//填充类型数据
                        patTypes.clear();
                        patTypes.addAll(typeList);
                        if (personDetails != null) {//设置就诊人的数据
                            String patientCertificateType = personDetails.certificateType;
                            for (PatTypeListRes.PatTypeObj patType : patTypes) {
                                if (TextUtils.equals(patType.value, patientCertificateType)) {
                                    certificateType = patType.value;
                                    typeText.setText(patType.name + "");
                                    break;
                                }
                            }
                        }
                    }

                } else {
                    ToastUtil.showToast(res.msg);
                }
            }

            @Override
            public void onFailure(String error) {
                ToastUtil.showToast(error);

            }
        });
        patTypeApi.doRequest();
    }

    /**
     * 填充表单
     */
    private void fillForm() {
        // Copies the text fields from personDetails. Age and sex are shown only for a type other
        // than "IdCard", where a sex of "1" shows 男 and anything else shows 女.
        String idNumber = personDetails.getIdNumber();
        String name = personDetails.getName();
        String phoneNumber = personDetails.getPhone();
        phoneInput.setText(phoneNumber);
        idNumberInput.setText(idNumber);
        nameInput.setText(name);
        if (!TextUtils.equals("IdCard", personDetails.certificateType)) {//不是身份证设置年龄和性别
            ageInput.setText(personDetails.getAge() + "");
            sexText.setText(TextUtils.equals("1", personDetails.getSex()) ? "男" : "女");
            ageLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Must run before any field is used, because onCreate and the callbacks read the views bound
     * here.
     */
    protected void initViews() {
        typeText = findViewById(R.id.tv_type);//类型标签
        sexText = findViewById(R.id.tv_sex);//性别显示
        ageInput = findViewById(R.id.et_age);//年龄输入

        sexLayout = findViewById(R.id.rl_sex);
        ageLayout = findViewById(R.id.ll_age);
        sexLayout.setOnClickListener(this);
        typeLayout = findViewById(R.id.rl_type);
        typeLayout.setOnClickListener(this);
        arrowIcon = findViewById(R.id.iv4);
        teamSwitchLayout = findViewById(R.id.rl_is_team);
        teamLayout = findViewById(R.id.rv_team);
        // entryMode is already set by onCreate at this point, so only mode "1" lets the team row
        // open the institution list.
        if (TextUtils.equals("1", entryMode)) {
            teamLayout.setOnClickListener(this);
            arrowIcon.setVisibility(View.VISIBLE);
        }
        // Both branches hide the team row. Only a station admin sees the switch, and onCreate may
        // change these rows again afterwards.
        if (application.getUser().postStationAdmin) {
            teamLayout.setVisibility(View.GONE);
            teamSwitchLayout.setVisibility(View.VISIBLE);
        } else {
            teamLayout.setVisibility(View.GONE);
            teamSwitchLayout.setVisibility(View.GONE);
        }
        teamText = findViewById(R.id.tv_team);
        teamCheckBox = findViewById(R.id.cb_is_team);
        // Checking the box shows the team row and unchecking hides it; the checked state also
        // decides whether station data is sent.
        teamCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {//选中时显示团队
                if (isChecked) {
                    teamLayout.setVisibility(View.VISIBLE);
                } else {
                    teamLayout.setVisibility(View.GONE);
                }
            }
        });
        idNumberInput = findViewById(R.id.et_id_number);
        nameInput = findViewById(R.id.et_name);
        phoneInput = findViewById(R.id.et_phone_number);
        relationshipList = findViewById(R.id.rc_relationship);
        nextButton = findViewById(R.id.tv_next);
        nextButton.setOnClickListener(this);
        // Four fixed columns with scrolling turned off in both directions, so the relationship
        // grid lays out all of its items at once.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(4, OrientationHelper.VERTICAL) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }

            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        };
        relationshipList.setLayoutManager(layoutManager);
        // The adapter gets the relationships list itself, so notifyDataSetChanged after addAll is
        // enough to show new items.
        relationshipAdapter = new RelationshipAdapter(relationships, getResources(), getApplicationContext(), relationshipList);
        relationshipList.setAdapter(relationshipAdapter);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        // Each picker registers this activity as its listener, so the choice comes back through
        // onPickerResult.
        if (id == R.id.rl_sex) {//选择性别
            PickerDialog pickerDialog = new PickerDialog(this);
            pickerDialog.setOnPickerListener(this);
            pickerDialog.show();
            pickerDialog.setGravity(Gravity.BOTTOM);
        } else if (id == R.id.rl_type) {//选择就诊人类型
            PickerDialog pickerDialog = new PickerDialog(this);
            pickerDialog.setOnPickerListener(this);
            pickerDialog.setTypeData(patTypes);
            pickerDialog.setGravity(Gravity.BOTTOM);
        } else if (id == R.id.rv_team) {//就诊团队列表
            // The first tap fetches institutions; later taps reuse the cached list.
            if (institutions.size() == 0) {
                loadInstitutions();
            } else {
                showInstitutionPicker();
            }
        } else if (id == R.id.tv_next) {
            // Checks stop at the first failure with a toast, in this order: name, id number, id
            // card format (only for "IdCard"), phone, relationship, station, then sex and age for
            // other types.
            String name = nameInput.getText().toString().trim();
            String idNumber = idNumberInput.getText().toString().trim();
            String phoneNumber = phoneInput.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                ToastUtil.showToast("请填写患者的真实姓名");
                return;
            }
            if (TextUtils.isEmpty(idNumber)) {
                ToastUtil.showToast("请填写患者的真实证件号码");
                return;
            }
            if (TextUtils.equals("IdCard", certificateType)) {
                if (DateUtils.checkIdCard(idNumber)) {

                } else {
                    ToastUtil.showToast("请填写正确的身份证号码");
                    return;
                }
            }
            if (TextUtils.isEmpty(phoneNumber)) {
                ToastUtil.showToast("请填写患者的真实手机号码");
                return;
            }
            // A phone number passes only if it is exactly 11 characters long and starts with "1".
            // For example, a 10-character entry is rejected.
            if (phoneNumber.length() != 11 || !phoneNumber.startsWith("1")) {
                ToastUtil.showToast("请填写正确的手机号码");
                return;
            }
            // -1 means no relationship is selected; any other value indexes relationships.
            int position = relationshipAdapter.getSelectedPosition();
            if (position == -1) {
                ToastUtil.showToast("请选择与就诊人之间的关系");
                return;
            }
            boolean isStationAdmin = application.getUser().postStationAdmin;
            // Only a station admin who checked the team box must have a station id, either from
            // "arg0" or from the picker.
            if (isStationAdmin && teamCheckBox.isChecked()) {//驿站管理员，并且选择了
                if (TextUtils.isEmpty(postStationId)) {
                    ToastUtil.showToast("请选择驿站");
                    return;
                }

            }
            if (!TextUtils.equals("IdCard", certificateType)) {//不是身份证就要验证，年龄和性别
                if (TextUtils.isEmpty(sex)) {
                    ToastUtil.showToast("请选择用户性别");
                    return;
                }
                String ageStr = ageInput.getText().toString();
                if (TextUtils.isEmpty(ageStr)) {
                    ToastUtil.showToast("请输入用户年龄");
                    return;
                }
            }
            if (personDetails == null) {
                addPatient(name, idNumber, phoneNumber, position);
            } else {
                if (editPatientApi == null) {
                    editPatientApi = new EditPatientApi(this);
                }
                // Builds the request the same way as addPatient, plus the patient id. userType "2"
                // and the station id are sent only for an admin with the box checked, and empty
                // strings otherwise.
                AddPatientReq request = editPatientApi.getRequest();
                request.setIdNumber(idNumber);
                request.setName(name);
                request.setPhone(phoneNumber);
                application = App.getInstance();
                request.setLoginUserId(application.getUser().id);
                request.setDictionariesId(relationships.get(position).get("dictId"));
                request.setPatientId(personDetails.getId());
                request.certificateType = certificateType;
                if (isStationAdmin && teamCheckBox.isChecked()) {//驿站管理员，并且选择了
                    request.userType = "2";
                    request.postStationId = postStationId;

                } else {
                    request.userType = "";
                    request.postStationId = "";
                }
                if (!TextUtils.equals("IdCard", certificateType)) {//不是身份证就要选择年龄和性别的
                    request.age = ageInput.getText().toString();
                    request.sex = sex;
                }
                // On success the response is read as a RelationshipRes, and a code of 0 is enough
                // to refresh listeners and finish. Both outcomes hide the loading shown after
                // doRequest.
                editPatientApi.setOnResultListener(new EditPatientApi.Callback() {
                    @Override
                    public void onSuccess(Object o) {
                        hideLoading();
                        RelationshipRes res = (RelationshipRes) o;
                        if (res != null) {
                            int code = res.getCode();
                            if (code == 0) {
                                EventBus.getDefault().post(new RefreshEvent());
                                AddPersonActivity2.this.finish();
                            } else {
                                ToastUtil.showToast(res.getMsg());
                            }

                        }

                    }

                    @Override
                    public void onFailure(String error) {
                        hideLoading();
                        ToastUtil.showToast(error);
                    }
                });
                editPatientApi.doRequest();
                showLoading();
            }
        }

    }

    /**
     * Fills the add request from the checked form, where position has already been checked as not
     * -1. Age and sex are sent only when the type is not "IdCard". Success needs both a code of 0
     * and isSucc before posting a RefreshEvent and finishing; any other response shows its
     * message.
     */
    private void addPatient(String name, String idNumber, String phoneNumber, int position) {
        if (addPatientApi == null) {
            addPatientApi = new AddPatientApi(this);
        }
        AddPatientReq request = addPatientApi.getRequest();
        request.setIdNumber(idNumber);
        request.setName(name);
        request.setPhone(phoneNumber);
        application = App.getInstance();
        request.setLoginUserId(application.getUser().id);
        request.setDictionariesId(relationships.get(position).get("dictId"));

        if (application.getUser().postStationAdmin && teamCheckBox.isChecked()) {//驿站管理员，并且选择了
            request.userType = "2";
            request.postStationId = postStationId;

        } else {
            request.userType = "";
            request.postStationId = "";
        }
        request.certificateType = certificateType;

        if (!TextUtils.equals("IdCard", certificateType)) {//不是身份证的时候要选择年龄和性别
            request.age = ageInput.getText().toString();
            request.sex = sex;
        }
        addPatientApi.setOnResultListener(new AddPatientApi.Callback() {
            @Override
            public void onSuccess(Object o) {
                RelationshipRes res = (RelationshipRes) o;
                if (res != null) {
                    int code = res.getCode();
                    boolean succ = res.isSucc();
                    if (code == 0 && succ) {
                        EventBus.getDefault().post(new RefreshEvent());
                        AddPersonActivity2.this.finish();
                    } else {
                        ToastUtil.showToast(res.getMsg());

                    }
                }
            }

            @Override
            public void onFailure(String error) {
                ToastUtil.showToast(error);
            }
        });
        addPatientApi.doRequest();

    }


    //机构列表选择器
    private void showInstitutionPicker() {
        // The dialog gets the cached institutions; the chosen index comes back as a TYPE_STATION
        // result.
        PickerDialog pickerDialog = new PickerDialog(this);
        pickerDialog.setOnPickerListener(this);
        pickerDialog.setInstitutionData(institutions);
        pickerDialog.setGravity(Gravity.BOTTOM);
    }

    //加载机构列表
    private void loadInstitutions() {
        // Requests the institutions for the logged-in user and shows loading until a reply
        // arrives. A code of 0 with a non-empty list replaces the cache and builds the picker. An
        // empty list changes nothing, so the next tap loads again.
        InstitutionApi institutionApi = new InstitutionApi(this);
        institutionApi.getRequest().loginUserId = application.getUser().id;
        institutionApi.setOnResultListener(new InstitutionApi.Callback() {
            @Override
            public void onSuccess(Object o) {
                hideLoading();
                GetInstitutionRes res = (GetInstitutionRes) o;
                if (res.code == 0) {
                    ArrayList<GetInstitutionRes.GetInstitutionObj> listRes = res.list;
                    if (listRes != null && listRes.size() > 0) {
                        institutions.clear();
                        institutions.addAll(listRes);
                        showInstitutionPicker();
                    }
                } else {
                    ToastUtil.showToast(res.msg);
                }
            }

            @Override
            public void onFailure(String error) {
                hideLoading();
                ToastUtil.showToast(error);

            }
        });
        institutionApi.doRequest();
        showLoading();
    }

    /**
     * 选择结果
     *
     * @param position
     */
    @Override
    public void onPickerResult(int type, int position, Object obj) {
        // The index comes from the PickerEvent in obj, not from the position argument, and it
        // indexes the list that was given to the dialog.
        if (type == PickerDialog.TYPE_STATION) {
            PickerEvent pickerEvent = (PickerEvent) obj;
            GetInstitutionRes.GetInstitutionObj instutionObj = institutions.get(pickerEvent.position);
            postStationId = instutionObj.id;
            teamText.setText(instutionObj.stationName);

        } else if (type == PickerDialog.TYPE_CERTIFICATE) {
            // Picking a type updates certificateType and toggles the age row. Choosing "IdCard"
            // hides it, so age and sex are neither checked nor sent.
            PickerEvent pickerEvent = (PickerEvent) obj;
            PatTypeListRes.PatTypeObj patType = patTypes.get(pickerEvent.position);
            certificateType = patType.value;
            typeText.setText(patType.name + "");
            if (TextUtils.equals("IdCard", certificateType)) {//身份证不需要年龄和性别
                ageLayout.setVisibility(View.GONE);

            } else {
                ageLayout.setVisibility(View.VISIBLE);
            }
        } else if (type == PickerDialog.TYPE_SEX) {
            PickerEvent pickerEvent = (PickerEvent) obj;
            // Position 1 maps to "1" (男); every other position maps to "0" (女).
            if (pickerEvent.position == 1) {
                sex = "1";
                sexText.setText("男");
            } else {
                sex = "0";
                sexText.setText("女");
            }

        }
        super.onPickerResult(type, position, obj);
    }
}
