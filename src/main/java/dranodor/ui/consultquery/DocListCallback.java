/*
 * Pages a list of staff of one role into a recycler list. initView builds the adapter through the
 * overridable createAdapter and a DocListRequest tagged with roleType. loadData and
 * pull-to-refresh ask for page 1. The adapter's load-more calls onRefresh(false), which computes
 * the next page from the rows already loaded. onSuccess replaces or appends rows depending on the
 * page the server answered, then stops the loading state.
 */
package dranodor.ui.consultquery;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.list.library.adapter.AbstractRecyclerAdapter;

import dranodor.R;
import dranodor.net.manager.nurse.DocListRequest;
import dranodor.net.manager.nurse.NurseRequest;
import dranodor.ui.doctor.adapter.DoctorListAdapter;
import modulebase.net.res.MBaseResultObject;
import modulebase.net.res.doc.DocRes;
import modulebase.ui.page.BasePage;
import modulebase.utils.other.ToastUtil;

/** The nurses, page by page as the list scrolls to its end. */
public class DocListCallback extends BasePage implements AbstractRecyclerAdapter.OnLoadingListener, NurseRequest.Callback {

    /**
     * Copied into the request in initView, so a subclass must change it before that runs.
     */
    protected String roleType = "NURSE";
    private AbstractRecyclerAdapter<DocRes, ?> adapter;
    private DocListRequest request;

    public DocListCallback(Context context) {
        super(context);
    }

    protected AbstractRecyclerAdapter<DocRes, ?> createAdapter() {
        return new DoctorListAdapter(context, this);
    }

    @Override
    protected void initView() {
        setLayout(R.layout.page_doc_list);
        RecyclerView recyclerView = (RecyclerView) findView(R.id.rc);
        adapter = createAdapter();
        adapter.setRecyclerView(recyclerView);
        adapter.setLayout(context, recyclerView, RecyclerView.VERTICAL);
        adapter.setLoadMore(true);
        adapter.setLoadListener(this);
        recyclerView.setAdapter(adapter);
        request = new DocListRequest(this);
        request.getReq().roleType = roleType;
        request.setOnResultBackListener(this);
    }

    @Override
    protected void loadData() {
        onRefresh(true);
    }

    @Override
    public void onRefresh(boolean isReset) {
        DocListRequest.Req req = request.getReq();
        // For example, with pageSize 10 and 20 rows loaded, the next request asks for page 3.
        req.pageNo = isReset ? 1 : adapter.getCount() / req.pageSize + 1;
        request.request();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onSuccess(Object o) {
        MBaseResultObject<DocRes> res = (MBaseResultObject<DocRes>) o;
        // A non-zero code takes the failure path, which keeps the rows already shown.
        if (res.code != 0) {
            onFailure(res.msg);
            return;
        }
        // The choice between replace and append follows the page number in the answer, not the
        // call that asked for it.
        if (res.page.pageNo == 1) {
            adapter.setData(res.list);
        } else {
            adapter.addData(res.list);
        }
        adapter.setTotal(res.page.totalRows);
        adapter.finishLoad();
        showEmpty(adapter.getCount() == 0, "暂无相关人员", false);
    }

    @Override
    public void onFailure(String error) {
        adapter.finishLoad();
        // The error view appears only when there is nothing to show; otherwise the rows stay and
        // only the toast appears.
        if (adapter.getCount() == 0) {
            showError();
        }
        ToastUtil.show(error);
    }
}
