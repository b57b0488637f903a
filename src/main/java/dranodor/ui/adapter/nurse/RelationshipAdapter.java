/*
 * Shows a list of string maps, one text row per map holding its "dictName" value, and keeps one
 * chosen row. A tap or setSelectedPosition stores the position and rebinds every row, so exactly
 * that row is drawn selected. Callers read the choice back with getSelectedPosition.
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
import java.util.Map;

import dranodor.R;

/** The relationships to a patient (dictName); a tap selects one, -1 while none is. */
public class RelationshipAdapter extends AbstractRecyclerAdapter<Map<String, String>, AbstractRecyclerAdapter.ViewHolder> {

    /**
     * No row has position -1, so until something is chosen every row binds unselected.
     */
    private int selectedPosition = -1;

    public RelationshipAdapter(List<Map<String, String>> relationships, Resources resources, Context context, RecyclerView view) {
        list = relationships;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // Rebinding everything is what clears the selected state from the previously chosen row,
        // not just what sets it on the new one.
        notifyDataSetChanged();
    }

    @Override
    protected ViewHolder createHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_nurse_text, parent, false));
    }

    @Override
    protected void bindItem(ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(list.get(position).get("dictName"));
        // This is set on every bind, so a recycled view never keeps the selection of the row it
        // showed before.
        holder.itemView.setSelected(position == selectedPosition);
    }

    @Override
    public void onItemClick(View view, int position) {
        // Routed through setSelectedPosition so the tap also triggers the full redraw.
        setSelectedPosition(position);
    }
}
