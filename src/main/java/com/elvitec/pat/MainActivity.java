package com.elvitec.pat;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import dranodor.ui.activity.medical_pay.PrescriptionDrugPayActivity;
import maccount.ui.activity.account.MAccountAccountActivity;
import modulebase.ui.activity.BaseActivity;
import modulebase.ui.activity.UserSession;
import modulebase.utils.other.ActivityNavigator;

/** The launcher: the log-in state, and an entry for each top-level screen. */
public class MainActivity extends BaseActivity {

    static final Object[][] ENTRIES = {
            {"结算缴费", PrescriptionDrugPayActivity.class},
            {"账户相关", MAccountAccountActivity.class},
    };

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
            TextView item = (TextView) getLayoutInflater().inflate(R.layout.item_main_entry, entries, false);
            item.setText((String) entry[0]);
            item.setOnClickListener(v -> ActivityNavigator.startActivity((Class<?>) entry[1]));
            entries.addView(item);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        loginTv.setText(UserSession.isLoggedIn() ? "已登录：" + UserSession.getUser().patName : "未登录，点击登录");
    }

    @Override
    public void onClick(View v) {
        Class<?> login = UserSession.getActivityClass("MAccountLoginActivity");
        if (v == loginTv && !UserSession.isLoggedIn() && login != null) {
            ActivityNavigator.startActivity(login);
        }
    }
}
