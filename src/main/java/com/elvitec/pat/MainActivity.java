/*
 * Builds the launcher screen: a log-in line at the top, then one tappable row for each ENTRIES
 * row. Every row tap goes through open, which reads UserSession at that moment. With a user logged
 * in, or for the registration screen, the chosen screen starts with the row's extra arguments.
 * Otherwise the log-in screen, looked up by name, starts instead. onResume rewrites the log-in
 * line from the same session, so it is current again after returning from log-in.
 */
package com.elvitec.pat;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Arrays;

import dranodor.ui.activity.doc.MDocConsultActivity;
import dranodor.ui.activity.doc.MDocPhotosActivity;
import dranodor.ui.activity.doc.MDocQueryActivity;
import dranodor.ui.activity.helper.MDocMsgBoxActivity;
import dranodor.ui.activity.nurse.NurseOrderActivity;
import dranodor.ui.activity.nurse.NurseQueryActivity;
import dranodor.ui.activity.nurse.PharmacyQueryActivity;
import dranodor.ui.activity.physical_examination.PhysicalOrderListActivity;
import information.ui.activity.InformationActivity;
import dranodor.ui.activity.nurse2.AddPersonActivity2;
import dranodor.ui.activity.nurse2.RequirementListActivity2;
import com.elvitec.pat.msupportworker.ui.activity.PatientListActivity;
import com.example.mdrugs.ui.activity.DrugBuyActivity;

import dranodor.ui.activity.medical_pay.PrescriptionDrugPayActivity;
import maccount.ui.activity.account.MAccountAccountActivity;
import maccount.ui.activity.account.MAccountRegisterActivity2;
import modulebase.ui.activity.BaseActivity;
import modulebase.ui.activity.UserSession;
import modulebase.utils.other.ActivityNavigator;
import mroom.ui.activity.MRoomHomePatActivity;

/** The launcher: the log-in state, and an entry for each top-level screen. */
public class MainActivity extends BaseActivity {

    /**
     * Each row holds a label, the screen class, and then any extra values that open passes on to
     * ActivityNavigator.startActivity. Rows appear on screen in this order. Only the add-person
     * row carries extras: "", "", "1".
     */
    static final Object[][] ENTRIES = {
            {"精选咨询", MDocConsultActivity.class},
            {"我的咨询", MDocQueryActivity.class},
            {"消息中心", MDocMsgBoxActivity.class},
            {"我的图片", MDocPhotosActivity.class},
            {"护理订单", NurseOrderActivity.class},
            {"体检订单", PhysicalOrderListActivity.class},
            {"健康资讯", InformationActivity.class},
            {"护理需求单", RequirementListActivity2.class},
            {"注册（图形验证码）", MAccountRegisterActivity2.class},
            {"护理咨询", NurseQueryActivity.class},
            {"药师咨询", PharmacyQueryActivity.class},
            {"选择被护理人", PatientListActivity.class},
            {"添加就诊人", AddPersonActivity2.class, "", "", "1"},
            {"购买药品", DrugBuyActivity.class},
            {"复诊开药：选择就诊人", MRoomHomePatActivity.class},
            {"结算缴费", PrescriptionDrugPayActivity.class},
            {"账户相关", MAccountAccountActivity.class},
    };

    /**
     * Set in onCreate and refreshed in onResume, which always runs after onCreate, so the field is
     * never null when read there.
     */
    private TextView loginTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setBarText(1, getString(R.string.app_name));
        loginTv = findViewById(R.id.main_login_tv);
        loginTv.setOnClickListener(this);
        LinearLayout entries = findViewById(R.id.main_entries);
        for (Object[] entry : ENTRIES) {
            // Inflated with attachToRoot false and added by hand, so each row gets layout params
            // from the container without being attached twice.
            TextView item = (TextView) getLayoutInflater().inflate(R.layout.item_main_entry, entries, false);
            item.setText((String) entry[0]);
            // Copying from index 2 yields the extras. A two-value row gives an empty array, so the
            // screen starts with no arguments. The add-person row gives ["", "", "1"].
            item.setOnClickListener(v -> open((Class<?>) entry[1], Arrays.copyOfRange(entry, 2, entry.length)));
            entries.addView(item);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // getUser() is read only when isLoggedIn() is true, so the logged-out text needs no user.
        loginTv.setText(UserSession.isLoggedIn() ? "已登录：" + UserSession.getUser().patName : "未登录，点击登录");
    }

    /** The screens read the logged-in user: without one, all but registering open the log-in first. */
    private void open(Class<?> screen, Object... args) {
        // The registration screen is the one entry that opens without a session.
        boolean free = UserSession.isLoggedIn() || screen == MAccountRegisterActivity2.class;
        if (free) {
            ActivityNavigator.startActivity(screen, args);
        } else {
            // The tapped screen is not remembered. After logging in, the user has to tap the row
            // again.
            ActivityNavigator.startActivity(UserSession.getActivityClass("MAccountLoginActivity"));
        }
    }

    @Override
    public void onClick(View v) {
        // A tap while logged in does nothing, since the line then only shows who is logged in.
        if (v == loginTv && !UserSession.isLoggedIn()) {
            ActivityNavigator.startActivity(UserSession.getActivityClass("MAccountLoginActivity"));
        }
    }
}
