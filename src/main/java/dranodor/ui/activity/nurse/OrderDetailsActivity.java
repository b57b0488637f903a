/*
 * Shows one sub-order passed as the bean argument: service name, order number, amount in yuan, and
 * the state text that OrderAdapter.STATES gives for its status index. The refund button opens
 * NurseServiceEvaluateActivity with the sub-order id, the string "2" and the order number. The
 * evaluations button opens NurseServiceEvaluationActivity with the service id. The activity
 * registers on EventBus in onCreate and unregisters in onDestroy.
 */
package dranodor.ui.activity.nurse;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import dranodor.R;
import dranodor.net.res.nurse.GetOrderListRes;
import dranodor.ui.adapter.nurse.OrderAdapter;
import dranodor.ui.event.OrderChangedEvent;
import modulebase.ui.activity.BaseActivity;
import modulebase.ui.activity.BasePayActivity;
import modulebase.utils.other.ActivityNavigator;

/** A nurse sub-order's details (opened with it): its refund while paid and not done, and its service's evaluations. */
public class OrderDetailsActivity extends BaseActivity {

    private GetOrderListRes.OrderList.SunOrderList sub;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_details);
        setBarBack();
        setBarText(1, "订单详情");
        // Must be a SunOrderList; every later line reads it.
        sub = (GetOrderListRes.OrderList.SunOrderList) getObjectArg("bean");
        ((TextView) findViewById(R.id.tv_info)).setText(sub.serviceName + "\n订单号：" + sub.orderNumber + "\n金额：￥"
                + BasePayActivity.yuan(sub.getActualPayableChange()) + "\n状态：" + OrderAdapter.STATES[sub.getStatus()]);
        // In STATES, statuses 1 and 2 are 已支付 and 服务中; every other status hides the refund button.
        findViewById(R.id.tv_refund).setVisibility(sub.getStatus() == 1 || sub.getStatus() == 2 ? View.VISIBLE : View.GONE);
        // Both clicks reach handleClick because this activity is their click listener.
        findViewById(R.id.tv_refund).setOnClickListener(this);
        findViewById(R.id.tv_evaluations).setOnClickListener(this);
        // The matching unregister in onDestroy stops EventBus from keeping a reference to the
        // finished activity.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /** A refund was sent: back to 护理订单, which reloads and shows the new status. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOrderChanged(OrderChangedEvent event) {
        // The event's content is not read; any OrderChangedEvent closes this screen.
        finish();
    }

    @Override
    protected void handleClick(int id) {
        if (id == R.id.tv_refund) {
            ActivityNavigator.startActivity(NurseServiceEvaluateActivity.class, sub.getId(), "2", sub.orderNumber);
        } else if (id == R.id.tv_evaluations) {
            ActivityNavigator.startActivity(NurseServiceEvaluationActivity.class, sub.serviceId);
        }
    }
}
