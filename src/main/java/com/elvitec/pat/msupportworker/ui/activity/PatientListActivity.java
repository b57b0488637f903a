/*
 * Shows the logged-in user's care recipients in a list, lets the user filter them by name, and
 * lets them confirm, view or delete one. loadPatientList fetches the list into allPatients and
 * copies it into filteredPatients, which is the list the adapter is built on. Searching and
 * reloading therefore rewrite filteredPatients in place and notify the adapter. Confirming posts
 * the chosen entry on the EventBus and closes the screen, while deleting calls deletePatient,
 * whose success reloads the list. A NurseAddressEvent on the bus also triggers a reload, so the
 * activity stays registered from onCreate until onDestroy.
 */
package com.elvitec.pat.msupportworker.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvitec.pat.msupportworker.R;
import com.elvitec.pat.msupportworker.net.manager.NetRequest;
import com.elvitec.pat.msupportworker.net.req.ServiceListReq;
import com.elvitec.pat.msupportworker.net.res.PatientListRes;
import com.elvitec.pat.msupportworker.ui.adapter.PatientListAdapter;

import java.util.ArrayList;

import modulebase.utils.other.ActivityNavigator;
import modulebase.utils.other.ToastUtil;
import modulebase.ui.activity.BaseActivity;
import modulebase.ui.activity.UserSession;
import modulebase.ui.event.NurseAddressEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/** 选择被护理人：列表、搜索、删除 */
public class PatientListActivity extends BaseActivity {
    private EditText searchEdit;
    private RecyclerView recyclerView;
    private View emptyView;
    private NetRequest listRequest;
    private NetRequest deleteRequest;
    private PatientListAdapter adapter;
    /**
     * Full result of the last successful load; searches filter against this copy and clearing the
     * search restores from it.
     */
    ArrayList<PatientListRes.PatientDetails> allPatients = new ArrayList<>();
    /**
     * The list the adapter displays; it must stay the same instance, because the adapter is
     * created once with this reference and later changes reach the screen only through
     * notifyDataSetChanged.
     */
    ArrayList<PatientListRes.PatientDetails> filteredPatients = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patient_list);
        initStatusBar();
        initTitleBar();
        this.setBarText(1, "选择被护理人");
        this.setBarText(2, "");
        recyclerView = this.findViewById(R.id.rc_data);
        emptyView = this.findViewById(R.id.rv_nurse_none);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        searchEdit = this.findViewById(R.id.et_search);
        loadPatientList();
        EventBus.getDefault().register(this);
        // Filtering runs on the keyboard action rather than on each keystroke; a blank query
        // returns early and leaves the current list unchanged.
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String searchStr = searchEdit.getText().toString().trim();
                if (TextUtils.isEmpty(searchStr)) {
                    ToastUtil.showToast("");
                    return true;
                }
                filteredPatients.clear();
                for (PatientListRes.PatientDetails pt : allPatients) {
                    // Plain substring match on the name, case-sensitive per String.contains; for
                    // example "Li" matches "Li Ming" but not "li ming".
                    if (pt.name.contains(searchStr)) {
                        filteredPatients.add(pt);
                    }
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                return true;
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the box restores the full list without a new request; a non-empty edit
                // changes nothing until the keyboard action fires.
                if (TextUtils.isEmpty(searchEdit.getText().toString())) {
                    filteredPatients.clear();
                    filteredPatients.addAll(allPatients);
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                }

            }
        });
    }

    /**
     * One NetRequest is reused and a fresh listener is set on each call, so every reload reports
     * to this screen; the loading indicator is hidden on both success and failure.
     */
    private void loadPatientList() {
        if (listRequest == null) {
            listRequest = new NetRequest(this);
        }
        ServiceListReq req = listRequest.getReq();
        // The result of UserSession.getUser() is dereferenced directly to scope the list to that
        // user.
        req.setLoginUserId(UserSession.getUser().id);
        listRequest.setOnRequestListener(new NetRequest.OnRequestListener() {
            @Override
            public void onSuccess(Object response) {
                hideLoading();
                PatientListRes res = (PatientListRes) response;
                // A code of 0 counts as success; any other code shows the server message and
                // switches to the empty view.
                if (res.code == 0) {
                    ArrayList<PatientListRes.PatientDetails> patients = res.list;
                    if (patients != null && patients.size() > 0) {
                        //有数据
                        recyclerView.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);
                        // Both lists are refilled in place rather than replaced, keeping the
                        // adapter's reference to filteredPatients valid.
                        allPatients.clear();
                        allPatients.addAll(patients);
                        filteredPatients.clear();
                        filteredPatients.addAll(patients);
                        // The adapter and its action listener are created only on the first
                        // non-empty result; later loads just notify it.
                        if (adapter == null) {
                            adapter = new PatientListAdapter(filteredPatients, getResources(), PatientListActivity.this);
                            adapter.setOnPatientActionListener(new PatientListAdapter.OnPatientActionListener() {
                                //确认
                                @Override
                                public void onConfirm(int index) {
                                    // Indexes refer to filteredPatients, the list on screen, so a
                                    // position in a filtered view maps to the entry the user
                                    // tapped.
                                    EventBus.getDefault().post(filteredPatients.get(index));
                                    finish();
                                }

                                //查看
                                @Override
                                public void onView(int index) {
                                    PatientListRes.PatientDetails patient = filteredPatients.get(index);
                                    // Copies hosId into carerHosId before the entry is handed to
                                    // the detail screen.
                                    patient.carerHosId = patient.hosId;
                                    ActivityNavigator.startActivityWithArg(PatientDetailActivity.class, patient);
                                }

                                //删除
                                @Override
                                public void onDelete(int index) {
                                    final PatientListRes.PatientDetails patient = filteredPatients.get(index);
                                    AlertDialog.Builder builder = new AlertDialog.Builder(PatientListActivity.this);
                                    builder.setMessage("是否删除被护理人" + patient.name + "");
                                    builder.setPositiveButton("", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Deletion goes through deletePatient, which reloads
                                            // the list when the server reports success.
                                            deletePatient(filteredPatients.get(index).id);
                                        }
                                    });
                                    builder.setNegativeButton("", null);
                                    builder.show();
                                }
                            });
                            recyclerView.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        //无数据
                        allPatients.clear();
                        // An empty or missing list clears both lists so a later search has nothing
                        // stale to match, then swaps to the empty view.
                        filteredPatients.clear();
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                        recyclerView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    }
                } else {
                    ToastUtil.showToast(res.msg);
                    recyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailed(String error) {
                // A failed request hides the list, so rows from an earlier load stay hidden behind
                // the empty view.
                hideLoading();
                ToastUtil.showToast(error);
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        });
        showLoading();
        listRequest.doRequest();
    }


    /** 删除联系人 */
    public void deletePatient(String patientId) {
        // As with the list request, one delete request object is reused; setDeleteMode is applied
        // on every call before the request runs.
        if (deleteRequest == null) {
            deleteRequest = new NetRequest(this);
        }
        ServiceListReq req = deleteRequest.getReq();
        req.setPatientId(patientId);
        req.setLoginUserId(UserSession.getUser().id);
        deleteRequest.setDeleteMode();
        deleteRequest.setOnRequestListener(new NetRequest.OnRequestListener() {
            @Override
            public void onSuccess(Object response) {
                hideLoading();
                PatientListRes res = (PatientListRes) response;
                // Success reloads the whole list from the server instead of removing the row
                // locally, so both lists are rebuilt and any active search filter is reset.
                if (res.code == 0) {
                    loadPatientList();
                } else {
                    ToastUtil.showToast(res.msg);
                }
            }

            @Override
            public void onFailed(String error) {
                hideLoading();
                ToastUtil.showToast(error);
            }
        });
        deleteRequest.doRequest();
        showLoading();
    }

    //添加联系人
    @Override
    protected void onTitleOptionClick() {
        // Opens PatientDetailActivity without an argument, unlike onView, which passes the
        // selected entry.
        ActivityNavigator.startActivity(PatientDetailActivity.class);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate so the bus stops delivering events to this
        // activity once it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread because the handler issues a reload that later touches views;
     * any NurseAddressEvent, whatever its content, triggers a full reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBack(NurseAddressEvent event) {
        loadPatientList();
    }
}
