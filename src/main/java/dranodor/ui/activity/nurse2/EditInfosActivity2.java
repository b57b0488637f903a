/*
 * Plain screen whose only code passes its bar title to PlainActivity.
 */
package dranodor.ui.activity.nurse2;

import modulebase.ui.activity.PlainActivity;

public class EditInfosActivity2 extends PlainActivity {
    public EditInfosActivity2() {
        super("就诊人信息");
    }
}
