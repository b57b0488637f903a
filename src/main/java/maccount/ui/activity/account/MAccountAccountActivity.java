/*
 * Account settings screen with three entries that open phone rebinding, password change and
 * account cancellation. It also has a switch whose state is saved through SpUtil as the string
 * "TRUE" or "FALSE". The change listener is registered before the saved state is applied, so
 * restoring the state runs that listener too. CompoundButton calls the listener only when the
 * checked state actually changes, so on restore the style is applied only if the saved state
 * differs from the switch's current state.
 */
package maccount.ui.activity.account;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import maccount.R;
import maccount.ui.activity.phone.MAccountPhoneBindingOldActivity;
import maccount.ui.activity.pwd.MAccountPwdActivity;

import modulebase.ui.activity.BaseActivity;
import modulebase.utils.other.ActivityNavigator;
import modulebase.utils.other.SpUtil;

public class MAccountAccountActivity extends BaseActivity {


    private Switch switchDefault;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.maccount_activity_account);
        initBarColor();
        initBarBack();

        setBarTvText(1, "账户相关");

        findViewById(R.id.account_phone_tv).setOnClickListener(this);
        findViewById(R.id.account_password_tv).setOnClickListener(this);
        findViewById(R.id.account_cancel_tv).setOnClickListener(this);

        switchDefault = findViewById(R.id.switch_default);
        // Any saved value other than exactly "TRUE", including a missing or empty one, leaves the
        // switch off.
        String defValue = SpUtil.getString(SpUtil.KEY_SWITCH_DEFAULT);

        switchDefault.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle updates the switch text style and saves the new state immediately.
                if (isChecked) {
                    switchDefault.setSwitchTextAppearance(MAccountAccountActivity.this, R.style.s_true);
                    SpUtil.put(SpUtil.KEY_SWITCH_DEFAULT, "TRUE");
                } else {
                    switchDefault.setSwitchTextAppearance(MAccountAccountActivity.this, R.style.s_false);
                    SpUtil.put(SpUtil.KEY_SWITCH_DEFAULT, "FALSE");
                }
            }
        });
        if (!TextUtils.isEmpty(defValue) && TextUtils.equals("TRUE", defValue)) {
            switchDefault.setChecked(true);
        } else {
            switchDefault.setChecked(false);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The three checks are independent ifs, but the ids are distinct, so at most one branch
        // runs per click.
        if (v.getId() == R.id.account_phone_tv) {
            ActivityNavigator.startActivity(MAccountPhoneBindingOldActivity.class);
        }
        if (v.getId() == R.id.account_password_tv) {
            // The single argument selects the password screen's mode; the login screen passes
            // "forget_psw" to the same activity.
            String[] Operate = {"alter_psw"};
            ActivityNavigator.startActivity(MAccountPwdActivity.class, Operate);
        }
        if (v.getId() == R.id.account_cancel_tv) {
            ActivityNavigator.startActivity(MCancelAccountActivity.class);

        }
    }


}
