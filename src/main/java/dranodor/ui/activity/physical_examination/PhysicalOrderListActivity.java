package dranodor.ui.activity.physical_examination;

import modulebase.ui.activity.PlainActivity;

/** The physical-exam orders (host of PhysicalOrderListView). */
public class PhysicalOrderListActivity extends PlainActivity {
    public PhysicalOrderListActivity() {
        super("体检订单");
    }
}
