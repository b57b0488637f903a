package dranodor.ui.activity.nurse;

import modulebase.ui.activity.PlainActivity;

/** A nurse sub-order's details (opened with it). */
public class OrderDetailsActivity extends PlainActivity {
    public OrderDetailsActivity() {
        super("订单详情");
    }
}
