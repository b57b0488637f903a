/*
 * Flattens orders and their sub-orders into one row per sub-order. The row count is the sum of
 * every order's sub-order list size. Binding walks the orders to turn a flat row number into an
 * order index and a sub-order index. Each row shows the order number, service, amount in yuan and
 * state text, plus an action chosen by status and a cancel view shown only for status 0. All three
 * callbacks report that pair of indexes, not the flat row.
 */
package dranodor.ui.adapter.nurse;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.list.library.adapter.AbstractRecyclerAdapter;

import java.util.List;

import dranodor.R;
import dranodor.net.res.nurse.GetOrderListRes;

/**
 * A row per sub-order of each order: order number, service, amount, state; the action (pay,
 * evaluate, see the change) and, while unpaid, cancel. Callbacks name (order, sub-order).
 */
public class OrderAdapter extends RecyclerView.Adapter<AbstractRecyclerAdapter.ViewHolder> {

    public interface OrderItemListener {
        void onItemClick(int position, int itemPosition);

        void onActionClick(int position, int itemPosition);

        void onCancelClick(int position, int itemPosition);
    }

    /**
     * Indexed by sub-order status; OrderDetailsActivity reads the same array.
     */
    public static final String[] STATES = {"待支付", "已支付", "服务中", "已完成", "已评价", "退款中", "已取消", "已退款", "已变更"};
    private final List<GetOrderListRes.OrderList> orders;
    private final Context context;
    private OrderItemListener listener;

    public OrderAdapter(List<GetOrderListRes.OrderList> orders, Resources resources, Context context) {
        this.orders = orders;
        this.context = context;
    }

    public void setOnItemListener(OrderItemListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A sum over all orders; for example, orders with 2, 0 and 3 sub-orders give 5 rows.
        int count = 0;
        for (GetOrderListRes.OrderList order : orders) {
            count += order.getHomeOrderDetailVoList().size();
        }
        return count;
    }

    @Override
    public AbstractRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AbstractRecyclerAdapter.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_order, parent, false));
    }

    @Override
    public void onBindViewHolder(AbstractRecyclerAdapter.ViewHolder holder, int row) {
        int order = 0;
        // Skips whole orders until the row falls inside one. With sizes 2, 0, 3 and row 3: order 0
        // leaves row 1, the empty order 1 leaves row 1, so the result is order 2, item 1.
        while (row >= orders.get(order).getHomeOrderDetailVoList().size()) {
            row -= orders.get(order++).getHomeOrderDetailVoList().size();
        }
        // Copied into effectively final locals so the click lambdas below can capture them.
        int position = order;
        int item = row;
        GetOrderListRes.OrderList.SunOrderList sub = orders.get(position).getHomeOrderDetailVoList().get(item);
        int status = sub.getStatus();
        // The amount string is parsed as integer cents and divided by 100.0, so 12850 shows as
        // 128.5. A status outside STATES shows no state text.
        View view = holder.itemView;
        ((TextView) view.findViewById(R.id.tv_info)).setText("订单 " + orders.get(position).orderNumber + "\n" + sub.serviceName
                + "  ￥" + Integer.parseInt(sub.getActualPayableChange()) / 100.0 + "  " + (status >= 0 && status < STATES.length ? STATES[status] : ""));
        // Status 0 gives 去支付, 3 gives 去评价 and 8 gives 查看变更; any other status leaves the text
        // empty, which hides the action.
        String action = status == 0 ? "去支付" : status == 3 ? "去评价" : status == 8 ? "查看变更" : "";
        TextView actionView = view.findViewById(R.id.tv_action);
        actionView.setText(action);
        actionView.setVisibility(action.isEmpty() ? View.GONE : View.VISIBLE);
        // Cancel shows only for status 0, the 待支付 entry in STATES.
        view.findViewById(R.id.tv_cancel).setVisibility(status == 0 ? View.VISIBLE : View.GONE);
        // Listeners are set on every bind, so a recycled view always reports the indexes of the
        // row it currently shows.
        view.setOnClickListener(v -> listener.onItemClick(position, item));
        actionView.setOnClickListener(v -> listener.onActionClick(position, item));
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> listener.onCancelClick(position, item));
    }
}
