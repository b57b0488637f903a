package dranodor.ui.activity.nurse;

import modulebase.ui.activity.PlainActivity;

/** The nurse orders (host of OrderListPage). */
public class NurseOrderActivity extends PlainActivity {
    public NurseOrderActivity() {
        super("我的订单");
    }
}
