/*
 * Renders each tip as a plain TextView built in code, in the hint color, numbered from 1 by
 * position, so the tip at index 0 shows as "1. …". The list is held as given, not copied, so a
 * caller that changes it afterwards has to notify the adapter.
 */
package modulebase.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import modulebase.R;

/** A numbered list of tips. */
public class TipsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<String> tips;
    private final Resources resources;
    private final Context context;

    public TipsAdapter(List<String> tips, Resources resources, Context context) {
        this.tips = tips;
        this.resources = resources;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView view = new TextView(context);
        // getColor with a theme argument needs API 23 or later.
        view.setTextColor(resources.getColor(R.color.hint, null));
        // An anonymous subclass, since RecyclerView.ViewHolder is abstract and no extra fields are
        // needed.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText((position + 1) + ". " + tips.get(position));
    }

    @Override
    public int getItemCount() {
        return tips.size();
    }
}
