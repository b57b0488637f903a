/*
 * Shows one category's items in a vertical list that supports pull-to-refresh and load-more.
 * initViews builds the adapter and the list request, and firstLoad sends the first request only
 * once. After that first load, every onResume reloads the list. Refreshes from the adapter come
 * through LoadListener, which can reset the request before reloading. onDataResult then replaces
 * or appends rows depending on the request's refresh state, updates the total, toggles the empty
 * message and stops the loading indicator.
 */
package information.ui.list;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.list.library.adapter.AbstractRecyclerAdapter;

import information.net.manager.InformationListRequest;

import information.ui.adapter.InformationAdapter;

import java.util.List;

import modulebase.R;
import modulebase.net.manager.BaseCallback;
import modulebase.ui.page.BasePage;

public class InformationListPage extends BasePage {

    /**
     * Read only in initViews, where it is handed to the request, so it must be set before the
     * views are built.
     */
    private String category;

    private RecyclerView recyclerView;
    private InformationAdapter adapter;
    private InformationListRequest listRequest;
    /**
     * Stays false until firstLoad runs; onResume checks it so that a page that was never selected
     * never sends a request on resume.
     */
    private boolean requested;


    public InformationListPage(Context context, String category) {
        super(context, true);
        this.category = category;
    }

    @Override
    protected void initViews() {
        setContentLayout(R.layout.mbase_view_rc);
        recyclerView = (RecyclerView) findView(R.id.rc);
        recyclerView.setBackgroundColor(0xfff5f5f5);
        adapter = new InformationAdapter(context);
        adapter.setRecyclerView(recyclerView);
        adapter.setLoadMore(true);
        adapter.setLayout(context, recyclerView, RecyclerView.VERTICAL);
        adapter.setRefreshEnabled(true);
        adapter.setLoadListener(new LoadListener());
        recyclerView.setAdapter(adapter);
        listRequest = new InformationListRequest(this);
        listRequest.setCategory(category);
    }

    @Override
    public void onResume() {
        if (rootView != null) {
            rootView.setBackgroundColor(0xfff5f5f5);
        }
        // Before the first load, resuming only repaints the background.
        if (!requested) {
            return;
        }
        loadData();
    }


    @Override
    public void firstLoad(int postion) {
        // firstLoad is idempotent: a second call returns here without a second request.
        if (requested) {
            return;
        }
        requested = true;
        loadData();
    }


    @Override
    public void loadData() {
        // listRequest is created in initViews, so loadData does nothing before the views exist.
        if (listRequest == null) {
            return;
        }
        listRequest.request();
    }


    @Override
    public void onDataResult(int requestCode, Object object, String msg, String ext) {
        if (requestCode != BaseCallback.WHAT_SUCCESS) {
            showError();
        } else {
            List list = (List) object;
            // isRefresh picks replace or append; for example, after a reset the returned page
            // replaces all rows instead of being added after the old ones.
            if (listRequest.isRefresh()) {
                adapter.setData(list);
            } else {
                adapter.addData(list);
            }
            adapter.setTotal(listRequest.getTotal());
            // The empty message is checked after merging, so it shows only when the adapter holds
            // zero items in total.
            showEmpty(adapter.getCount() == 0, "暂无相关资讯", false);
        }
        // Runs on both success and error so the refresh or load-more indicator always stops.
        adapter.finishLoad();
        super.onDataResult(requestCode, object, msg, ext);
    }

    @Override
    public void onNetworkEvent(int requestCode, String requestUrl, String required, long l, long l1) {

    }


    /**
     * When isReset is false, the request is sent with whatever paging state listRequest already
     * holds. onDataResult then uses isRefresh to decide whether the rows are replaced or appended.
     */
    class LoadListener implements AbstractRecyclerAdapter.OnLoadingListener {

        @Override
        public void onRefresh(boolean isReset) {
            // a reset starts the list again from its first page
            if (isReset) {
                listRequest.reset();
            }
            loadData();
        }
    }


}
