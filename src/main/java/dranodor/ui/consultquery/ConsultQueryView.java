/*
 * Shows a pull-to-refresh, paged list of consults with three filter tabs: a department tab and two
 * condition tabs whose picks are passed to ConsultQueryPresenter before a fresh request. Each
 * filter change, pull-down, retry or page refresh goes through refresh(), which resets the
 * presenter to the first page and requests again; load-more asks for the next page instead.
 * Results come back through onResult, where the presenter's first-page state decides whether the
 * adapter's rows are replaced or appended to. While alive the view is registered on EventBus, so
 * other screens can patch one row's counts without a reload.
 */
package dranodor.ui.consultquery;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.list.library.view.RefreshListView;

import java.util.List;

import modulebase.ui.event.ConsultEvent;
import modulebase.ui.view.layout.MyRefreshList;
import modulebase.utils.other.ActivityNavigator;
import modulebase.utils.other.ToastUtil;

import dranodor.R;
import dranodor.net.manager.consult.ConsultQueryPresenter;
import dranodor.net.res.consult1.ConsultInfoDTO;
import dranodor.net.res.department.DeptsMinorRes;
import dranodor.ui.adapter.consult.ConsultAdapter;
import dranodor.ui.base.MDocBasePage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 咨询
 */

public class ConsultQueryView extends MDocBasePage implements View.OnClickListener, AdapterView.OnItemClickListener, ConsultAdapter.OnConditionListener {

    /**
     * Index 0 is the department tab, 1 and 2 are the condition tabs; selectTab keeps exactly one
     * of the three selected.
     */
    TextView[] tabViews = new TextView[3];
    private ConsultQueryPresenter consultPresenter;
    private MyRefreshList refreshList;
    private ConsultAdapter consultAdapter;
    private TextView emptyTv;
    private LinearLayout conditionLayout;//筛选条件栏
    private String deptCode;

    public ConsultQueryView(Context context) {
        super(context, true);
    }

    @Override
    protected void initView() {
        setLayout(R.layout.pager_query_choiceness);
        emptyTv = (TextView) findView(R.id.empty_tv);
        conditionLayout = (LinearLayout) findView(R.id.tab_condition_ll);
        findView(R.id.tab_condition_1_ll).setOnClickListener(this);
        findView(R.id.tab_condition_2_ll).setOnClickListener(this);
        findView(R.id.tab_condition_3_ll).setOnClickListener(this);
        tabViews[0] = (TextView) findView(R.id.tab_condition_1_tv);
        tabViews[1] = (TextView) findView(R.id.tab_condition_2_tv);
        tabViews[2] = (TextView) findView(R.id.tab_condition_3_tv);
        refreshList = (MyRefreshList) findView(R.id.lv);
        tabViews[0].setSelected(true);
        consultAdapter = new ConsultAdapter(context);
        refreshList.setAdapter(consultAdapter);
        consultAdapter.setListener(this);
        refreshList.setOnLoadingListener(new LoadingListener());
        refreshList.setOnItemClickListener(this);
        lazyLoad = true;
        consultPresenter = new ConsultQueryPresenter(this);
        // With a preset department code the filter bar is hidden and the presenter is pinned to
        // that code before any request is made.
        if (!TextUtils.isEmpty(deptCode)) {
            conditionLayout.setVisibility(View.GONE);
            consultPresenter.setDeptCode(deptCode);
        }
        // Paired with the unregister in onDestroy; onBack only receives events while registered.
        EventBus.getDefault().register(this);
    }

    class LoadingListener implements RefreshListView.OnLoadingListener {
        @Override
        public void onLoading(boolean isLoadMore) {
            // A pull-down restarts from page one, while reaching the end fetches the following
            // page, which onResult then appends.
            if (isLoadMore) consultPresenter.nextPage(); else refresh();
        }
    }

    @Override
    public void loadData() {
        refresh();
    }

    @Override
    public void refresh() {
        // Resetting first makes the request fetch page one, so onResult sees isFirstPage() and
        // replaces the rows instead of appending.
        consultPresenter.resetPage();
        consultPresenter.doRequest();
    }

    @Override
    protected void openLogin(int tag) {
        ActivityNavigator.startActivity(PageClasses.get("MAccountLoginActivity"));
    }

    @Override
    public void onPageRefresh(int index) {
        // Requests are skipped while logged out, leaving the current list as it is.
        if (!isLoggedIn()) return;
        refresh();
    }

    @Override
    public void onRetry() {
        if (!isLoggedIn()) return;
        refresh();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The first tab closes the filter panel; the other two open it with types 3 and 4, which
        // onConditionSelected maps back to tabViews[1] and tabViews[2].
        if (id == R.id.tab_condition_1_ll) {
            selectTab(0);
            dismissCondition(conditionLayout);

        } else if (id == R.id.tab_condition_2_ll) {
            selectTab(1);
            showCondition(3, conditionLayout);
        } else if (id == R.id.tab_condition_3_ll) {
            selectTab(2);
            showCondition(4, conditionLayout);
        }
    }

    private void selectTab(int select) {
        for (int i = 0; i < tabViews.length; i++) {
            tabViews[i].setSelected(select == i);
        }
    }

    @Override
    protected void onDeptSelected(DeptsMinorRes minorRes, boolean selected) {
        // The selected flag is not consulted; any pick renames tab 0, sets the department id and
        // reloads from page one.
        tabViews[0].setText(minorRes.deptName);
        consultPresenter.setDeptId(minorRes.id);
        refresh();
    }

    //筛选
    @Override
    public void onConditionSelected(int type, String name, int id) {
        // Types other than 3 and 4 fall through the switch without a reload.
        switch (type) {
            case 3:
                tabViews[1].setText(name);
                consultPresenter.setConditionText(name);
                refresh();
                break;
            case 4:
                tabViews[2].setText(name);
                consultPresenter.setConditionId(id);
                refresh();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ConsultInfoDTO consult = consultAdapter.getItem(position);
        ActivityNavigator.startActivity(PageClasses.get("MConsultDetailsActivity"), consult.consultInfo.id, "1");


    }

    @Override
    public void onResult(int flag, Object obj, String act, String result) {
        switch (flag) {
            case 3450:
                // Example: on page one a list of 10 replaces the rows; on page two another 10 are
                // appended, giving 20.
                List list = (List) obj;
                if (consultPresenter.isFirstPage()) {
                    consultAdapter.setData(list);
                } else {
                    consultAdapter.addData(list);
                }
                // Load-more stays enabled only while the presenter reports a further page.
                refreshList.setLoadMore(consultPresenter.hasNextPage());
                dismissLoading();
                // Visibility follows the list just received, not the adapter's total.
                emptyTv.setVisibility(list == null || list.size() == 0 ? View.VISIBLE : View.GONE);
                break;
            case 600:
                // Only a result of "4" shows the success toast and reloads; flag 601 is consumed
                // without any action.
                if (result.equals("4")) {
                    ToastUtil.show("点赞成功");
                    refresh();
                }
                break;
            case 601:
                break;
            default:
                // Any other flag shows the failure state.
                showFail();
                break;
        }
        // Runs for every flag so the pull or load-more indicator always stops; the base class is
        // handed an empty result string.
        refreshList.onRefreshComplete();
        super.onResult(flag, obj, act, "");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBack(ConsultEvent event) {
        // Events tagged for another class are ignored; type 8 patches the row with the given
        // consult id in place instead of reloading.
        if (!event.toCompareTag(getClass())) return;
        if (event.type == 8) {
            consultAdapter.updateItem(event.consultId, event.readCount, event.praiseCount, event.isZan);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
