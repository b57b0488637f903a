/*
 * Plain screen whose only code passes its bar title to PlainActivity's constructor.
 */
package dranodor.ui.activity.consult;

import modulebase.ui.activity.PlainActivity;

/** A consultation's details (opened with its id). */
public class MConsultDetailsActivity extends PlainActivity {
    public MConsultDetailsActivity() {
        super("咨询详情");
    }
}
