/*
 * Plain screen whose only code passes its bar title to PlainActivity.
 */
package dranodor.ui.activity.card;

import modulebase.ui.activity.PlainActivity;

public class MDocCardActivity extends PlainActivity {
    public MDocCardActivity() {
        super("医生名片");
    }
}
