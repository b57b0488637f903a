/*
 * Lists exam orders, one row each: the exam name, the price divided by 100, and a state label
 * picked by the numeric status. An action button is shown only for statuses that have an action. A
 * row tap goes to onDetailClick and a button tap to onActionClick. Both go to the listener, which
 * must be set before the user can tap.
 */
package dranodor.ui.adapter.physical;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.list.library.adapter.AbstractRecyclerAdapter;

import java.util.List;

import dranodor.R;
import dranodor.net.req.physical_examination.PhysicalExaminationSaveOrderReq;

/** Exam order rows: name, price, state, and the action (pay when "0", evaluate when "2"). */
public class PhysicalOrderAdapter extends AbstractRecyclerAdapter<PhysicalExaminationSaveOrderReq, AbstractRecyclerAdapter.ViewHolder> {

    public interface OnOrderClickListener {
        void onDetailClick(int position);

        void onActionClick(int position);
    }

    /**
     * Indexed by the parsed status, so 0 to 5 map in order; any other number shows no label.
     */
    private static final String[] STATES = {"待支付", "已支付", "已完成", "已评价", "退款中", "已取消"};
    private final Context context;
    private OnOrderClickListener listener;

    public PhysicalOrderAdapter(List<PhysicalExaminationSaveOrderReq> orders, Resources resources, Context context) {
        list = orders;
        this.context = context;
    }

    public void setOnOrderClickListener(OnOrderClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected ViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_order, parent, false);
        // The cancel button is hidden once, when the row view is made; bindItem never shows it
        // again.
        view.findViewById(R.id.tv_cancel).setVisibility(View.GONE);
        return new ViewHolder(view);
    }

    @Override
    protected void bindItem(ViewHolder holder, int position) {
        PhysicalExaminationSaveOrderReq order = list.get(position);
        // The status must be a decimal integer string, because Integer.parseInt throws
        // NumberFormatException on anything else.
        int status = Integer.parseInt(order.getStatus());
        ((TextView) holder.itemView.findViewById(R.id.tv_info)).setText(order.examName + "\n￥"
                + order.getChangeReportPrice() / 100.0 + "  " + (status >= 0 && status < STATES.length ? STATES[status] : ""));
        // Status 0 gives "去支付" and 2 gives "去评价". Every other status, for example 1, gives an
        // empty text, which hides the button below.
        String action = status == 0 ? "去支付" : status == 2 ? "去评价" : "";
        TextView actionView = holder.itemView.findViewById(R.id.tv_action);
        actionView.setText(action);
        actionView.setVisibility(action.isEmpty() ? View.GONE : View.VISIBLE);
        // The position is read when the click happens rather than captured at bind, so it stays
        // right if rows moved since binding.
        actionView.setOnClickListener(v -> listener.onActionClick(holder.getAdapterPosition()));
    }

    @Override
    public void onItemClick(View view, int position) {
        listener.onDetailClick(position);
    }
}
