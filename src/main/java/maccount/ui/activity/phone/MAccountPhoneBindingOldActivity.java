/*
 * Adds nothing to PlainActivity beyond passing a fixed title text to its constructor.
 */
package maccount.ui.activity.phone;

import modulebase.ui.activity.PlainActivity;

/** A screen the app only opens (plainest form). */
public class MAccountPhoneBindingOldActivity extends PlainActivity {

    public MAccountPhoneBindingOldActivity() {
        super("修改手机号");
    }
}
