/*
 * Plain screen whose only code passes its bar title to PlainActivity.
 */
package dranodor.ui.activity.card;

import modulebase.ui.activity.PlainActivity;

public class MNurseCardActivity extends PlainActivity {
    public MNurseCardActivity() {
        super("护士名片");
    }
}
