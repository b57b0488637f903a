/*
 * RecyclerView adapter over the caller's list of prescriptions, one row each, showing the
 * prescription and patient ids plus a state text. The state reads 已完成 in the hint color when
 * complete equals "1", otherwise 查询状态 in the main color. Row taps call onItemClick and state taps
 * call onPay, both with the holder's current adapter position. The list reference is held, not
 * copied, so the caller's changes show after a notify call.
 */
package dranodor.ui.adapter.medicalpay;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import dranodor.R;
import dranodor.net.res.nurse.GetInfoQrcodeRes;

/** The prescriptions of a scanned code: a tap pre-settles one, its state button queries it. */
public class QrcodeAdapter extends RecyclerView.Adapter<QrcodeAdapter.Holder> {

    public interface QrcodeItemListener {
        void onItemClick(int position);

        void onPay(int position);
    }

    private final List<GetInfoQrcodeRes.GetInfoQrcodeObj> list;
    private final Resources res;
    private final Context context;
    /**
     * Must be set before any row is tapped; both click handlers call it without a null check.
     */
    private QrcodeItemListener listener;

    public QrcodeAdapter(List<GetInfoQrcodeRes.GetInfoQrcodeObj> list, Resources res, Context context) {
        this.list = list;
        this.res = res;
        this.context = context;
    }

    public void setOnItemListener(QrcodeItemListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_qrcode, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        GetInfoQrcodeRes.GetInfoQrcodeObj item = list.get(position);
        // Compared as a string, so only exactly "1" counts as done; null or any other value shows
        // the query text.
        boolean done = "1".equals(item.complete);
        holder.nameTv.setText("处方 " + item.expid + "  患者 " + item.patid);
        holder.stateTv.setText(done ? "已完成" : "查询状态");
        // getColor with a theme argument needs API level 23 or higher; passing null uses no theme.
        holder.stateTv.setTextColor(res.getColor(done ? R.color.hint : R.color.main, null));
        // getAdapterPosition is read at click time, so a row that moved after binding still
        // reports its current position.
        holder.itemView.setOnClickListener(v -> listener.onItemClick(holder.getAdapterPosition()));
        holder.stateTv.setOnClickListener(v -> listener.onPay(holder.getAdapterPosition()));
    }

    /**
     * Looks up the two text views once for each inflated row.
     */
    static class Holder extends RecyclerView.ViewHolder {
        final TextView nameTv;
        final TextView stateTv;

        Holder(View view) {
            super(view);
            nameTv = view.findViewById(R.id.item_qrcode_name_tv);
            stateTv = view.findViewById(R.id.item_qrcode_state_tv);
        }
    }
}
