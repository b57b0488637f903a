/*
 * Shows each evaluation tag as a text row whose selected state follows the tag's isChecked flag,
 * and flips that flag on tap. The tags list is shared with the caller, so the caller can read
 * which tags are checked after taps.
 */
package dranodor.ui.adapter.nurse;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.list.library.adapter.AbstractRecyclerAdapter;

import java.util.List;

import dranodor.R;
import dranodor.net.res.nurse.NurseEvaluateMarkerRes.NureseMarkerObj;

/** The evaluation tags; a tap checks or unchecks one. */
public class MarkerAdapter extends AbstractRecyclerAdapter<NureseMarkerObj, AbstractRecyclerAdapter.ViewHolder> {

    public MarkerAdapter(List<NureseMarkerObj> markers, Resources resources, Context context) {
        list = markers;
    }

    @Override
    protected ViewHolder createHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_nurse_text, parent, false));
    }

    @Override
    protected void bindItem(ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(list.get(position).name);
        holder.itemView.setSelected(list.get(position).isChecked);
    }

    @Override
    public void onItemClick(View view, int position) {
        // The flag flips on the tag object itself, which is where the choice is kept;
        // notifyItemChanged then rebinds only this row so its selected state matches.
        list.get(position).isChecked = !list.get(position).isChecked;
        notifyItemChanged(position);
    }
}
