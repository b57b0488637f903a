/*
 * Plain screen whose only code passes its bar title to PlainActivity.
 */
package dranodor.ui.activity.nurse;

import modulebase.ui.activity.PlainActivity;

public class TransportDetailsActivity extends PlainActivity {
    public TransportDetailsActivity() {
        super("服务须知");
    }
}
