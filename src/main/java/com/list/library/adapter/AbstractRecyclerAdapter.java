/*
 * Base adapter for a list with optional paging. Subclasses build and bind the data rows; this
 * class adds a footer row, watches scrolling to ask OnLoadingListener for the next page, and can
 * drive a parent SwipeRefreshLayout for a full reload. The loading flag blocks further page
 * requests from the first request until finishLoad, so callers must call finishLoad after every
 * reply or failure. setRecyclerView must come before setRefreshEnabled, because the latter looks
 * up the view's parent.
 */
package com.list.library.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/** Rows over list; with load-more on, a "加载中…" row ends it and reaching the end asks for the next page. */
public abstract class AbstractRecyclerAdapter<T, VH extends AbstractRecyclerAdapter.ViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Data rows use view type 0, and the footer uses -1.
     */
    private static final int FOOTER = -1;
    public List<T> list = new ArrayList<>();
    protected RecyclerView recyclerView;
    private boolean loadMore;
    private boolean loading;
    /**
     * -1 means the total is unknown, so the footer stays as long as load-more is on and the list
     * is not empty.
     */
    private int total = -1;
    private OnLoadingListener loadListener;

    public interface OnLoadingListener {
        void onRefresh(boolean isReset);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    protected abstract VH createHolder(ViewGroup parent, int viewType);

    protected abstract void bindItem(VH holder, int position);

    public void onItemClick(View view, int position) {
    }

    public void setData(List<T> data) {
        list.clear();
        // Null data clears the list and still rebinds.
        addData(data);
    }

    public void addData(List<T> data) {
        if (data != null) {
            list.addAll(data);
        }
        notifyDataSetChanged();
    }

    public int getCount() {
        return list.size();
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setLoadMore(boolean loadMore) {
        this.loadMore = loadMore;
        notifyDataSetChanged();
    }

    private boolean showFooter() {
        // With total 25, 20 loaded rows show the footer and 25 do not; an empty list never shows
        // it.
        return loadMore && list.size() > 0 && (total < 0 || list.size() < total);
    }

    public void setLoadListener(OnLoadingListener loadListener) {
        this.loadListener = loadListener;
    }

    /** 1 lays the rows out vertically, any other value horizontally. */
    public void setLayout(Context context, RecyclerView view, int orientation) {
        view.setLayoutManager(new LinearLayoutManager(context, orientation == RecyclerView.VERTICAL ? RecyclerView.VERTICAL : RecyclerView.HORIZONTAL, false));
    }

    public void setRecyclerView(RecyclerView view) {
        recyclerView = view;
        view.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                // Asks only at the very end in both directions; a vertical list can never scroll
                // horizontally, so its vertical end decides.
                if (showFooter() && !loading && loadListener != null && !rv.canScrollVertically(1) && !rv.canScrollHorizontally(1)) {
                    loading = true;
                    loadListener.onRefresh(false);
                }
            }
        });
    }

    public void setRefreshEnabled(boolean enabled) {
        if (recyclerView != null && recyclerView.getParent() instanceof SwipeRefreshLayout) {
            SwipeRefreshLayout refresh = (SwipeRefreshLayout) recyclerView.getParent();
            refresh.setEnabled(enabled);
            // A pull reloads from the start with isReset true and also blocks page requests until
            // finishLoad.
            refresh.setOnRefreshListener(() -> {
                loading = true;
                if (loadListener != null) {
                    loadListener.onRefresh(true);
                }
            });
        }
    }

    /** A page arrived (or failed): the list may ask for the next one again. */
    public void finishLoad() {
        // Also stops the refresh spinner, then rebinds so the footer matches the new size.
        loading = false;
        if (recyclerView != null && recyclerView.getParent() instanceof SwipeRefreshLayout) {
            ((SwipeRefreshLayout) recyclerView.getParent()).setRefreshing(false);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return list.size() + (showFooter() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Positions past the data rows can only be the footer.
        return position < list.size() ? 0 : FOOTER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == FOOTER) {
            TextView footer = new TextView(parent.getContext());
            footer.setText("加载中…");
            footer.setPadding(0, 24, 0, 24);
            footer.setGravity(android.view.Gravity.CENTER);
            footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new ViewHolder(footer);
        }
        return createHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The footer has nothing to bind.
        if (position < list.size()) {
            // The position is read at click time, so it stays correct after rows move.
            holder.itemView.setOnClickListener(v -> onItemClick(v, holder.getAdapterPosition()));
            bindItem((VH) holder, position);
        }
    }
}
