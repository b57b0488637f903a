/*
 * Shows a paged list of service evaluations for the classification id passed as "arg0", with a row
 * of tags that filters the list by label key. loadDetails sends the current pageNum and labelKey.
 * Page 1 replaces the shared details list, later pages append to it, and a failed or rejected page
 * rolls pageNum back. The tag row is built once, from the first response that carries labels, and
 * is led by a "全部" tag with an empty key. A tag click restarts at page 1 with that key, and
 * scrolling near the end asks for the next page until lastPage is set.
 */
package dranodor.ui.activity.nurse;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;

import modulebase.utils.other.ToastUtil;
import modulebase.ui.activity.BaseActivity;

import dranodor.R;
import dranodor.net.manager.nurse.EvaluationListRequest;
import dranodor.net.req.nurse.ServiceEvaluationReq;
import dranodor.net.res.nurse.ServiceEvaluationRes;
import dranodor.ui.adapter.nurse.EvaluationAdapter;

/**
 * Description:全部评价
 */

public class NurseServiceEvaluationActivity extends BaseActivity {

    private RecyclerView listView;
    private EvaluationAdapter adapter;
    /**
     * Shared by reference with EvaluationAdapter, which is created on the first successful
     * response; the list is cleared or appended to in place.
     */
    ArrayList<ServiceEvaluationRes.ServiceEvaluationDetails> details = new ArrayList<>();
    /**
     * The page to request next. The scroll listener raises it, a tag click resets it to 1, and a
     * later page that fails lowers it again.
     */
    public int pageNum = 1;
    /**
     * Taken from each successful response; once it is true, reaching the end of the list only
     * turns the adapter's load-more state off.
     */
    private boolean lastPage;
    /** True while a page is on the way; the list asks for no further page meanwhile. */
    private boolean loading;
    private View emptyView;
    private LinearLayoutManager layoutManager;
    private String classificationId;
    private TagFlowLayout tagLayout;
    private TagAdapter<ServiceEvaluationRes.ServiceEvaluationLabel> tagAdapter;
    /**
     * Filled once; position 0 is the "全部" entry with key "", so tag positions index this list
     * directly.
     */
    private ArrayList<ServiceEvaluationRes.ServiceEvaluationLabel> labels = new ArrayList<>();
    /**
     * Starts as "", the same key as the "全部" tag.
     */
    private String labelKey = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nurse_service_evaluation);
        classificationId = getStringExtra("arg0");
        setBarColor();
        setBarBack();
        setBarTvText(2, "");
        setBarTvText(1, "项目服务评价");
        initViews();
        loadDetails();
    }

    private void loadDetails() {
        EvaluationListRequest evaluationRequest = new EvaluationListRequest(this);
        ServiceEvaluationReq req = evaluationRequest.getReq();
        req.setPageNum(pageNum);
        req.setClassificationDetailId(classificationId);
        req.labelKey = labelKey;
        loading = true;
        evaluationRequest.setOnResultBackListener(new EvaluationListRequest.Callback() {
            @Override
            public void onSuccess(Object o) {
                dismissLoading();
                loading = false;
                ServiceEvaluationRes res = (ServiceEvaluationRes) o;
                if (res.getCode() == 0) {
                    lastPage = res.getObj().lastPage;
                    ArrayList<ServiceEvaluationRes.ServiceEvaluationDetails> dataList = res.getObj().dataList;
                    // Only page 1 clears the list, so a filter change replaces the list while
                    // later pages add to it. An empty page still refreshes the empty view.
                    if (pageNum == 1) {
                        details.clear();
                    }
                    if (dataList != null && dataList.size() > 0) {
                        details.addAll(dataList);
                    }
                    updateEmptyState();
                    if (adapter == null) {
                        adapter = new EvaluationAdapter(details, getResources(), activity);
                        listView.setAdapter(adapter);
                    } else {
                        adapter.notifyDataSetChanged();
                    }
                    ArrayList<ServiceEvaluationRes.ServiceEvaluationLabel> labelList = res.getObj().labelList;
                    // The labels.size() check builds the tag row only once; later pages and
                    // filtered loads keep it. With 3 server labels the row has 4 tags, with "全部"
                    // first.
                    if (labelList != null && labels.size() == 0) {
                        ServiceEvaluationRes.ServiceEvaluationLabel allLabel = new ServiceEvaluationRes.ServiceEvaluationLabel();
                        allLabel.key = "";
                        allLabel.name = "全部";
                        labels.add(allLabel);
                        labels.addAll(labelList);
                        if (labels != null && labels.size() > 0) {
                            tagAdapter = new TagAdapter<ServiceEvaluationRes.ServiceEvaluationLabel>(labels) {
                                @Override
                                public View getView(FlowLayout parent, int position, ServiceEvaluationRes.ServiceEvaluationLabel label) {
                                    View view = View.inflate(NurseServiceEvaluationActivity.this, R.layout.item_all_evaluation_tv2, null);
                                    TextView tv = view.findViewById(R.id.tv_tag);
                                    tv.setText("" + label.name);
                                    // The inflated item's TextView is detached from its inflated
                                    // parent so it can be returned and added to the flow layout,
                                    // since an Android view that has a parent cannot be added to
                                    // another one.
                                    ViewGroup viewParent = (ViewGroup) tv.getParent();
                                    if (viewParent != null) {
                                        viewParent.removeAllViews();
                                    }
                                    return tv;
                                }
                            };
                            tagLayout.setAdapter(tagAdapter);
                        }
                    }
                } else {
                    // the page was not had: the next scroll asks for it again
                    if (pageNum > 1) {
                        pageNum--;
                    }
                    updateEmptyState();
                    ToastUtil.show(res.getMsg());
                }
            }

            @Override
            public void onFailure(String error) {
                dismissLoading();
                loading = false;
                if (pageNum > 1) {
                    pageNum--;
                }
                ToastUtil.show(error);
                updateEmptyState();
            }
        });
        evaluationRequest.request();
        showLoading();
    }

    public void updateEmptyState() {
        if (details.size() == 0) {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    protected void initViews() {
        tagLayout = findViewById(R.id.flow_layout);
        tagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                ServiceEvaluationRes.ServiceEvaluationLabel label = labels.get(position);
                pageNum = 1;
                labelKey = label.key;
                loadDetails();
                return true;
            }
        });
        listView = findViewById(R.id.rc_data);
        emptyView = findViewById(R.id.rv_nurse_none);
        layoutManager = new LinearLayoutManager(this);
        listView.setLayoutManager(layoutManager);
        listView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Fires only when scrolling stops, no page is on the way, and the last fully
                // visible row is within two of the end. With 10 rows, position 8 or 9 qualifies.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && !loading && layoutManager.findLastCompletelyVisibleItemPosition() >= details.size() - 2) {
                    if (!lastPage) {
                        adapter.setLoadMore(true);
                        pageNum++;
                        loadDetails();
                    } else {
                        adapter.setLoadMore(false);
                    }
                }
            }
        });
    }
}
