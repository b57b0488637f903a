/*
 * Binds each message into a text row: an unread mark unless readStatus equals "1", then the title,
 * the push content and the creation time as yyyy-MM-dd HH:mm. setLoadingMore forwards to the base
 * adapter's load-more switch. Row taps go to the listener with the row position.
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
import dranodor.net.res.nurse.PatMessageRes;
import modulebase.utils.date.DateUtils;

/** Message rows (unread ones marked), and a loading row at the end while more are coming. */
public class MessageAdapter extends AbstractRecyclerAdapter<PatMessageRes.PatMessageDetails, AbstractRecyclerAdapter.ViewHolder> {

    public interface MessageItemListener {
        void onItemClick(int position);
    }

    private final Context context;
    /**
     * Must be set before a row is tapped; onItemClick calls it directly.
     */
    private MessageItemListener listener;

    public MessageAdapter(List<PatMessageRes.PatMessageDetails> messages, Resources resources, Context context) {
        list = messages;
        this.context = context;
    }

    public void setOnItemListener(MessageItemListener listener) {
        this.listener = listener;
    }

    /**
     * Forwards to setLoadMore and does nothing else.
     */
    public void setLoadingMore(boolean loadingMore) {
        setLoadMore(loadingMore);
    }

    @Override
    protected ViewHolder createHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_main_entry, parent, false));
    }

    @Override
    protected void bindItem(ViewHolder holder, int position) {
        // readStatus is compared as a string, so null or any value other than "1" shows [未读].
        PatMessageRes.PatMessageDetails message = list.get(position);
        ((TextView) holder.itemView).setText(("1".equals(message.readStatus) ? "" : "[未读] ") + message.getTitle() + "\n"
                + message.getPushContent() + "\n" + DateUtils.format(message.getCreateTime(), "yyyy-MM-dd HH:mm"));
    }

    @Override
    public void onItemClick(View view, int position) {
        listener.onItemClick(position);
    }
}
