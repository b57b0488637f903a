/*
 * List adapter showing each ConsultInfoDTO in the item_order layout; the cancel view is hidden
 * when a row view is first inflated. addData appends rows and redraws. updateItem writes new read
 * and like counts and the like state into every row whose consult id matches, then redraws. A tap
 * on a row's like text calls the listener's onPraise with that consult's id.
 */
package dranodor.ui.adapter.consult;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.list.library.adapter.BaseListAdapter;

import java.util.List;

import dranodor.R;
import dranodor.net.res.consult1.ConsultInfoDTO;

/** Consultation rows: department, type, question, reads and likes; the like text sends a like. */
public class ConsultAdapter extends BaseListAdapter<ConsultInfoDTO> {

    public interface OnConditionListener {
        void onConditionSelected(int type, String name, int id);

        void onPraise(String consultId);
    }

    private final Context context;
    /**
     * Must be set before the like text is tapped, since the click calls it directly.
     */
    private OnConditionListener listener;

    public ConsultAdapter(Context context) {
        this.context = context;
    }

    public void setListener(OnConditionListener listener) {
        this.listener = listener;
    }

    public void addData(List<ConsultInfoDTO> data) {
        // A null list adds nothing, but the list still redraws.
        if (data != null) {
            list.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void updateItem(String consultId, int readCount, int praiseCount, boolean isZan) {
        // Every matching row is updated, not only the first, so duplicate entries stay in step.
        for (ConsultInfoDTO item : list) {
            if (item.consultInfo.id.equals(consultId)) {
                item.consultInfo.readCount = readCount;
                item.consultInfo.praiseCount = praiseCount;
                item.consultInfo.isZan = isZan;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    protected View getItemView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_order, parent, false);
            // Hidden only at inflation; recycled views stay hidden because no line here shows the
            // view again.
            view.findViewById(R.id.tv_cancel).setVisibility(View.GONE);
        }
        ConsultInfoDTO.ConsultInfo info = getItem(position).consultInfo;
        ((TextView) view.findViewById(R.id.tv_info)).setText(info.deptName + " · " + info.consultType
                + "\n" + info.consultContent + "\n阅读 " + info.readCount);
        TextView praise = view.findViewById(R.id.tv_action);
        // The label is 已赞 when isZan is true and 点赞 otherwise, followed by the count, for example
        // 点赞 12.
        praise.setText((info.isZan ? "已赞 " : "点赞 ") + info.praiseCount);
        // The lambda captures this row's info, and a recycled view gets a new listener on each
        // bind, so the id always matches the row shown.
        praise.setOnClickListener(v -> listener.onPraise(info.id));
        return view;
    }
}
