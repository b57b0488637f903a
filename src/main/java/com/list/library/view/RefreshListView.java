/*
 * Turns a ListView into one that can ask for more rows at its end. It adds a hidden footer row,
 * and setLoadMore both shows that footer and arms the trigger. onScroll then calls onLoading(true)
 * once when the last row comes into view. The loading flag blocks further calls until the owner
 * calls onRefreshComplete. Only true is ever passed to the listener from this class.
 */
package com.list.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/** A list that asks for more rows (onLoading(true)) when its end is in view while load-more is on. */
public class RefreshListView extends ListView implements AbsListView.OnScrollListener {

    public interface OnLoadingListener {
        void onLoading(boolean isLoadMore);
    }

    private final TextView footer;
    private OnLoadingListener listener;
    private boolean loadMore;
    private boolean loading;

    public RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        footer = new TextView(context);
        footer.setText("加载中…");
        footer.setGravity(Gravity.CENTER);
        footer.setPadding(0, 24, 0, 24);
        footer.setVisibility(GONE);
        // false keeps the footer from being selected like an ordinary row.
        addFooterView(footer, null, false);
        setOnScrollListener(this);
    }

    public void setOnLoadingListener(OnLoadingListener listener) {
        this.listener = listener;
    }

    public void setLoadMore(boolean loadMore) {
        this.loadMore = loadMore;
        footer.setVisibility(loadMore ? VISIBLE : GONE);
    }

    /** The asked rows arrived (or failed): the end may ask again. */
    public void onRefreshComplete() {
        loading = false;
    }

    @Override
    public void onScroll(AbsListView view, int first, int visible, int total) {
        // Example: first 10, visible 5 and total 15 give 15 >= 15, so the trigger fires; if every
        // row fits on screen, the sum already reaches total and it fires at once.
        if (loadMore && !loading && listener != null && first + visible >= total) {
            // Set before calling the listener, so the scroll events that keep arriving do not fire
            // the request again.
            loading = true;
            listener.onLoading(true);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int state) {
    }
}
