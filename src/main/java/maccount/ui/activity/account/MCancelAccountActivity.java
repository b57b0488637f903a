/*
 * Adds nothing to PlainActivity beyond passing a fixed title to its constructor.
 */
package maccount.ui.activity.account;

import modulebase.ui.activity.PlainActivity;

/** A screen the app only opens (plainest form). */
public class MCancelAccountActivity extends PlainActivity {

    public MCancelAccountActivity() {
        super("注销账户");
    }
}
