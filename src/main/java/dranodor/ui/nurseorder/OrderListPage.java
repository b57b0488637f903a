/*
 * Shows nurse orders as a vertical list of order groups, each holding sub-orders, with an empty
 * view when there are none. The host activity supplies data through setOrders, and the adapter
 * reports each tap with the group position and the sub-order position inside that group. Row taps
 * open the sub-order's details, action taps open a screen chosen by the sub-order's status, and
 * cancel taps go to the host activity's cancelOrder. initView must run before setOrders, and
 * setActivity before any cancel tap.
 */
package dranodor.ui.nurseorder;

import android.content.Context;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import modulebase.ui.page.BasePage;
import modulebase.utils.other.ActivityNavigator;
import dranodor.R;
import dranodor.net.res.nurse.GetOrderListRes;
import dranodor.ui.activity.nurse.ChangeOrderActivity;
import dranodor.ui.activity.nurse.NurseOrderActivity;
import dranodor.ui.activity.nurse.NursePayActivity;
import dranodor.ui.activity.nurse.NurseServiceEvaluateActivity;
import dranodor.ui.activity.nurse.OrderDetailsActivity;
import dranodor.ui.adapter.nurse.OrderAdapter;

public class OrderListPage extends BasePage implements View.OnClickListener {

    private int position = 0;
    private View emptyView;
    private RecyclerView recyclerView;
    private OrderAdapter adapter;
    /**
     * This is the list object passed to the adapter in setupRecycler; setOrders refills it in
     * place instead of replacing it, then calls notifyDataSetChanged.
     */
    private ArrayList<GetOrderListRes.OrderList> orders = new ArrayList<>();
    private NurseOrderActivity activity;

    public OrderListPage(Context context) {
        super(context);
    }

    /**
     * An empty list hides the recycler and shows the empty view; otherwise the adapter is
     * notified, or built if it does not exist yet.
     */
    public void setOrders(ArrayList<GetOrderListRes.OrderList> list) {
        orders.clear();
        orders.addAll(list);
        Log.e("listDetails ", list.toString());
        if (orders.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            } else {
                setupRecycler(recyclerView);
            }
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initView() {
        setLayout(R.layout.pager_nurse_orders);
        recyclerView = (RecyclerView) findViewById(R.id.rc_data);
        emptyView = findViewById(R.id.rv_nurse_none);
        setupRecycler(recyclerView);
    }

    private void setupRecycler(RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new OrderAdapter(orders, context.getResources(), context);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemListener(new OrderAdapter.OrderItemListener() {
            @Override
            public void onItemClick(int position, int itemPosition) {
                ActivityNavigator.startActivity(OrderDetailsActivity.class,
                        orders.get(position).getHomeOrderDetailVoList().get(itemPosition));
            }

            @Override
            public void onActionClick(int position, int itemPosition) {
                GetOrderListRes.OrderList.SunOrderList sub = orders.get(position).getHomeOrderDetailVoList().get(itemPosition);
                // Only statuses 0, 3 and 8 lead anywhere: 0 opens payment with the payable amount,
                // the id, the remaining seconds as a string and the welfare flag; 3 opens
                // evaluation with the id and "1"; 8 opens the change screen with the id. Any other
                // status does nothing.
                switch (sub.getStatus()) {
                    case 0:
                        ActivityNavigator.startActivity(NursePayActivity.class,
                                sub.getActualPayableChange(),
                                sub.getId(),
                                "" + sub.getRemainingSeconds(),
                                sub.getIsWelfareUser());
                        break;
                    case 3:
                        ActivityNavigator.startActivity(NurseServiceEvaluateActivity.class,
                                sub.getId(), "1");
                        break;
                    case 8:
                        ActivityNavigator.startActivity(ChangeOrderActivity.class,
                                sub.getId());
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onCancelClick(int position, int itemPosition) {
                GetOrderListRes.OrderList.SunOrderList sub = orders.get(position).getHomeOrderDetailVoList().get(itemPosition);
                activity.cancelOrder(sub.getId());
            }
        });
    }

    @Override
    public void refreshData() {
    }

    @Override
    public void onStatusChanged(int i, String s, String s1, long l, long l1) {

    }

    @Override
    public void reload() {
        refreshData();
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    public void setActivity(NurseOrderActivity activity) {
        this.activity = activity;
    }
}
