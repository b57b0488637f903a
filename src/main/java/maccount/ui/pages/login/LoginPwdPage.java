/*
 * Reads the phone and password fields for the password log-in. The views are looked up in
 * initView, so the getters work only after it has run.
 */
package maccount.ui.pages.login;

import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import maccount.R;
import modulebase.ui.page.BasePage;

/** Log-in page: phone and password. */
public class LoginPwdPage extends BasePage {

    private EditText phoneEt;
    private EditText pwdEt;

    public LoginPwdPage(Context context, TextView loginView) {
        super(context);
    }

    @Override
    protected void initView() {
        setLayout(R.layout.maccount_page_login_pwd);
        phoneEt = (EditText) findView(R.id.phone_et);
        pwdEt = (EditText) findView(R.id.password_et);
    }

    public String getPhone() {
        return phoneEt.getText().toString().trim();
    }

    /**
     * Unlike the phone, the password is not trimmed, so leading and trailing spaces stay part of
     * it.
     */
    public String getPwd() {
        return pwdEt.getText().toString();
    }
}
