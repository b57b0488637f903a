/*
 * Plain screen whose only code passes its bar title to PlainActivity's constructor.
 */
package dranodor.ui.activity.physical_examination;

import modulebase.ui.activity.PlainActivity;

/** An exam order's details (opened with its id). */
public class PhysicalOrderDetailsActivity extends PlainActivity {
    public PhysicalOrderDetailsActivity() {
        super("体检订单详情");
    }
}
