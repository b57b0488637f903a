/*
 * Shows the result of a finished flow and leads back to the main screen. The "arg0" type
 * ("register" or "reset_psw") picks the title and text, and any other type gives empty text.
 * Tapping login or pressing back opens the activity class that UserSession returns for
 * "MainActivity", then this page closes.
 */
package maccount.ui.activity.account;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import maccount.R;

import modulebase.ui.activity.BaseActivity;
import modulebase.ui.activity.UserSession;
import modulebase.utils.other.ActivityNavigator;

/**
 * 类描述：成功页
 */
public class MAccountSuccessActivity extends BaseActivity {

    TextView typeTv;
    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.maccount_activity_success);
        typeTv = findViewById(R.id.type_tv);
        findViewById(R.id.login_tv).setOnClickListener(this);

        type = getStringArg("arg0");
        setBarText(1, messageForType(type));
        typeTv.setText(resultMessageForType(type));

    }

    /**
     * 消息文字
     */
    public String messageForType(String type) {
        switch (type) {
            case "register":
                return "注册成功";
            case "reset_psw":
                return "修改成功";
        }
        // Reached for any other type, which gives an empty title.
        return "";
    }

    /**
     * 结果提示文字
     */
    public String resultMessageForType(String type) {
        switch (type) {
            case "register":
                return "注册成功";
            case "reset_psw":
                return "修改成功";
        }
        return "";
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.login_tv) {

            // Both known types open the main screen. For other types only finish runs.
            switch (type) {
                case "reset_psw"://忘记密码
                    ActivityNavigator.startActivity(UserSession.getActivityClass("MainActivity"));
                    break;

                case "register"://注册
                    ActivityNavigator.startActivity(UserSession.getActivityClass("MainActivity"));
                    break;
            }
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        switch (type) {
            // "modifyPhone" goes to the main screen on back, though both message methods give
            // empty text for it.
            case "modifyPhone"://修改手机号码
            case "reset_psw"://忘记密码
                ActivityNavigator.startActivity(UserSession.getActivityClass("MainActivity"));
                break;

            case "register"://注册
                ActivityNavigator.startActivity(UserSession.getActivityClass("MainActivity"));
                break;
        }
        // Closes this page after the main screen is started.
        super.onBackPressed();
    }

}
