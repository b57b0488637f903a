/*
 * Displays physical-exam orders in a RecyclerView, switching to an empty view when there are none.
 * setOrders refills one orders list that the PhysicalOrderAdapter was built with and that the
 * click callbacks read by position, then notifies the adapter. A row's detail click opens the
 * order details screen, and its action button opens payment or evaluation depending on the order's
 * status string.
 */
package dranodor.ui.physicalexam;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import modulebase.ui.page.BasePage;
import modulebase.utils.other.ActivityNavigator;

import dranodor.R;
import dranodor.net.req.physical_examination.PhysicalExaminationSaveOrderReq;
import dranodor.ui.activity.nurse.NursePayActivity;
import dranodor.ui.activity.nurse.NurseServiceEvaluateActivity;
import dranodor.ui.activity.physical_examination.PhysicalOrderDetailsActivity;
import dranodor.ui.activity.physical_examination.PhysicalOrderListActivity;
import dranodor.ui.adapter.physical.PhysicalOrderAdapter;

public class PhysicalOrderListView extends BasePage implements View.OnClickListener {

    private RecyclerView orderRecycler;
    private View emptyView;
    private PhysicalOrderListActivity orderListActivity;

    public PhysicalOrderListView(Context context) {
        super(context);
    }

    @Override
    protected void initView() {
        setLayout(R.layout.pager_nurse_orders);
        orderRecycler = (RecyclerView) findView(R.id.rc_data);
        emptyView = findView(R.id.rv_nurse_none);

        // Builds the adapter during init, so later setOrders calls normally take the notify path.
        setupRecycler(orderRecycler);
    }

    private int currentIndex = 0;
    private PhysicalOrderAdapter orderAdapter;
    /**
     * Owned here and refilled in place; the adapter and the click callbacks both index into this
     * list.
     */
    private ArrayList<PhysicalExaminationSaveOrderReq> orders = new ArrayList<>();

    /**
     * listDetails must be non-null; its contents replace the current orders, so 3 items show the
     * list while 0 items show the empty view and leave the adapter alone.
     */
    public void setOrders(ArrayList<PhysicalExaminationSaveOrderReq> listDetails) {
        orders.clear();
        orders.addAll(listDetails);
        Log.e("listDetails ", listDetails.toString());
        if (orders.size() > 0) {
            orderRecycler.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            if (orderAdapter != null) {
                orderAdapter.notifyDataSetChanged();
            } else {
                // Builds the adapter if none exists yet.
                setupRecycler(orderRecycler);
            }
        } else {
            orderRecycler.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    private void setupRecycler(RecyclerView recyclerView) {
        // Each call creates a fresh layout manager and adapter bound to the current orders list
        // and re-attaches the click listener.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        orderAdapter = new PhysicalOrderAdapter(orders, context.getResources(), context);


        recyclerView.setAdapter(orderAdapter);
        orderAdapter.setOnOrderClickListener(new PhysicalOrderAdapter.OnOrderClickListener() {
            @Override
            public void onDetailClick(int position) {
                /*
                    启动订单详情页
                */
                // Concatenating with "" turns a null id into the text "null".
                ActivityNavigator.startActivity(PhysicalOrderDetailsActivity.class, orders.get(position).getId() + "");
            }

            @Override
            public void onActionClick(int position) {
                /*
                    点击支付
                    评价
                */
                PhysicalExaminationSaveOrderReq order = orders.get(position);
                // Status "0" opens payment with the price, id and remaining seconds as text;
                // status "2" opens evaluation; any other status does nothing.
                String status = order.getStatus();
                if (TextUtils.equals("0", status)) {
                    ActivityNavigator.startActivity(NursePayActivity.class, "" + order.getChangeReportPrice(), order.getId(), order.getRemainingSeconds() + "", "666");

                } else if (TextUtils.equals("2", status)) {
                    /*
                        评价
                    */
                    ActivityNavigator.startActivity(NurseServiceEvaluateActivity.class, order.getId(), "1", "666");
                }
            }
        });
    }

    @Override
    public void onEvent(int flag, String act, String result, long id, long lid) {

    }

    @Override
    public void onRefresh() {
        loadData();
    }

    @Override
    public void loadData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    public void setActivity(PhysicalOrderListActivity orderListActivity) {
        this.orderListActivity = orderListActivity;
    }
}
