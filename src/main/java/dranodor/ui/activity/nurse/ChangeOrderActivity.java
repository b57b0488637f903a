/*
 * Plain screen whose only code passes its bar title to PlainActivity's constructor.
 */
package dranodor.ui.activity.nurse;

import modulebase.ui.activity.PlainActivity;

/** A changed nurse order (opened with its id). */
public class ChangeOrderActivity extends PlainActivity {
    public ChangeOrderActivity() {
        super("订单变更");
    }
}
