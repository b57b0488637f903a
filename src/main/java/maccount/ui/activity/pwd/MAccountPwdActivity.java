/*
 * Adds nothing to PlainActivity except passing a fixed title to its constructor.
 */
package maccount.ui.activity.pwd;

import modulebase.ui.activity.PlainActivity;

/** A screen the app only opens (plainest form). */
public class MAccountPwdActivity extends PlainActivity {

    public MAccountPwdActivity() {
        super("密码");
    }
}
