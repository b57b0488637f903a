/*
 * Binds each News to one text row, title and summary on two lines. It uses modulebase's
 * item_main_entry layout.
 */
package information.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.list.library.adapter.AbstractRecyclerAdapter;

import information.net.manager.InformationListRequest;
import modulebase.R;

/** News rows: title and summary. */
public class InformationAdapter extends AbstractRecyclerAdapter<InformationListRequest.News, AbstractRecyclerAdapter.ViewHolder> {

    private final Context context;

    public InformationAdapter(Context context) {
        this.context = context;
    }

    @Override
    protected ViewHolder createHolder(ViewGroup parent, int viewType) {
        // bindItem casts itemView to TextView, so this layout's root must be a TextView.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_main_entry, parent, false));
    }

    @Override
    protected void bindItem(ViewHolder holder, int position) {
        InformationListRequest.News news = list.get(position);
        ((TextView) holder.itemView).setText(news.title + "\n" + news.summary);
    }
}
