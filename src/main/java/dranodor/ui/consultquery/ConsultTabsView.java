/*
 * Hosts four consult list pages in a ViewPagerNotSlide with clickable tabs, the last three of
 * which show a bracketed count. ConsultTabsPresenter fetches a ConsultNoHandleCount; the first
 * successful reply creates the pages, attaches the adapter and registers for EventBus, and each
 * reply replaces the stored counts and the unread-message total in MessageCache. Between replies,
 * consult and push events adjust those counts locally, redraw the badges and forward String[]
 * commands to the affected pages through handleEvent, so lists change without reloading. Some
 * events call refresh() instead, and the next reply overwrites the local counts.
 */
package dranodor.ui.consultquery;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.library.baseui.view.page.ViewPagerNotSlide;

import java.util.ArrayList;
import java.util.Date;

import modulebase.db.prefs.MessageCache;
import modulebase.net.manager.BaseCallback;
import modulebase.ui.adapter.ViewPageAdapter;
import modulebase.ui.event.ConsultEvent;
import modulebase.ui.event.MsgNewEvent;
import modulebase.ui.event.PushConsultEvent;
import modulebase.ui.page.BasePage;
import modulebase.utils.other.ActivityNavigator;

import dranodor.R;
import dranodor.net.manager.consult.ConsultTabsPresenter;
import dranodor.net.res.consult1.ConsultNoHandleCount;
import dranodor.ui.activity.doc.MDocQueryActivity;
import dranodor.ui.pages.consultlist.ConsultListPage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 咨询
 */

public class ConsultTabsView extends BasePage implements View.OnClickListener {

    private ViewPagerNotSlide viewPager;
    /**
     * Parallel arrays: index i of tabTitles and tabCounts belong to the same tab and to pager page
     * i.
     */
    TextView[] tabTitles = new TextView[4];
    TextView[] tabCounts = new TextView[4];
    private ViewPageAdapter pagerAdapter;
    /**
     * Starts as an empty object so handlers have counts to adjust; replaced wholesale by each
     * successful presenter reply.
     */
    private ConsultNoHandleCount consultCount = new ConsultNoHandleCount();
    private ConsultTabsPresenter consultPresenter;

    public ConsultTabsView(Context context) {
        super(context, true);
    }


    @Override
    protected void initView() {
        setLayout(R.layout.pager_query_me_pagers);
        initTabs();
    }

    public void initTabs() {
        tabTitles[0] = (TextView) findView(R.id.tab_condition_1_tv);
        tabTitles[1] = (TextView) findView(R.id.tab_condition_2_tv);
        tabTitles[2] = (TextView) findView(R.id.tab_condition_3_tv);
        tabTitles[3] = (TextView) findView(R.id.tab_condition_4_tv);
        tabCounts[0] = (TextView) findView(R.id.tab_condition_num_1_tv);
        tabCounts[1] = (TextView) findView(R.id.tab_condition_num_2_tv);
        tabCounts[2] = (TextView) findView(R.id.tab_condition_num_3_tv);
        tabCounts[3] = (TextView) findView(R.id.tab_condition_num_4_tv);
        findView(R.id.tab_condition_1_ll).setOnClickListener(this);
        findView(R.id.tab_condition_2_ll).setOnClickListener(this);
        findView(R.id.tab_condition_3_ll).setOnClickListener(this);
        findView(R.id.tab_condition_4_ll).setOnClickListener(this);
        viewPager = (ViewPagerNotSlide) findView(R.id.vp);
        // Tab 0 starts selected; selectTab keeps title and count selection in step afterwards.
        tabTitles[0].setSelected(true);
        tabCounts[0].setSelected(true);
        // Created last; refresh() returns early until this exists.
        consultPresenter = new ConsultTabsPresenter(this);
    }

    @Override
    public void loadData() {
        refresh();
    }

    @Override
    public void refresh() {
        // Guards calls that arrive before initView has built the presenter.
        if (consultPresenter == null) return;
        if (!isLoggedIn()) {
            // Logged-out users get a login tip instead of a request; counts and pages are left
            // untouched.
            showTip(true, "请登录", 2);
            return;
        }
        consultPresenter.doRequest();
    }

    @Override
    public void onRefresh() {
        refresh();
    }

    @Override
    protected void openLogin(int tag) {
        ActivityNavigator.startActivity(PageClasses.get("MAccountLoginActivity"));
    }

    /**
     * Page i is list type i and matches tab i; the event handlers address pages by these indices.
     */
    private ArrayList<BasePage> createPages() {
        ArrayList<BasePage> pages = new ArrayList<>();
        pages.add(new ConsultListPage(context, 0));
        pages.add(new ConsultListPage(context, 1));
        pages.add(new ConsultListPage(context, 2));
        pages.add(new ConsultListPage(context, 3));
        return pages;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tab_condition_1_ll) {
            selectTab(0);
        } else if (id == R.id.tab_condition_2_ll) {
            selectTab(1);
        } else if (id == R.id.tab_condition_3_ll) {
            selectTab(2);
        } else if (id == R.id.tab_condition_4_ll) {
            selectTab(3);
        }
    }

    private void selectTab(int select) {
        for (int i = 0; i < tabTitles.length; i++) {
            tabTitles[i].setSelected(select == i);
            tabCounts[i].setSelected(select == i);
        }
        // Moves the pager only after the tab highlights are updated, so tab state and visible page
        // stay in step.
        viewPager.setCurrentPage(select, true);
    }

    public void updateCounts(ConsultNoHandleCount counts) {
        if (counts == null) return;
        // The first tab never shows a count; tabs 1 to 3 show the need-pay, ongoing and
        // need-comment counts.
        tabCounts[0].setVisibility(View.GONE);
        String cConsultCount = counts.getNeedPayConsultCount();
        // An empty string is kept as is so the badge shows nothing; otherwise "3" becomes "(3)".
        cConsultCount = TextUtils.isEmpty(cConsultCount) ? cConsultCount : "(" + cConsultCount + ")";
        tabCounts[1].setText(cConsultCount);
        String gConsultCount = counts.getgoingConsultCount();
        gConsultCount = TextUtils.isEmpty(gConsultCount) ? gConsultCount : "(" + gConsultCount + ")";
        tabCounts[2].setText(gConsultCount);
        String eConsultCount = counts.getNeedCommentConsultCount();
        eConsultCount = TextUtils.isEmpty(eConsultCount) ? eConsultCount : "(" + eConsultCount + ")";
        tabCounts[3].setText(eConsultCount);
    }

    @Override
    public void onResult(int flag, Object obj, String act, String result) {
        switch (flag) {
            case BaseCallback.WHAT_SUCCESS:
                // Pages and the EventBus subscription are set up once, on the first successful
                // reply, so events sent earlier are not delivered here.
                if (pagerAdapter == null) {
                    pagerAdapter = new ViewPageAdapter(createPages());
                    viewPager.setAdapter(pagerAdapter);
                    EventBus.getDefault().register(this);
                }
                // On success obj is cast to ConsultNoHandleCount; it replaces any counts adjusted
                // locally by events.
                consultCount = (ConsultNoHandleCount) obj;
                updateCounts(consultCount);
                // 消息中心
                MessageCache.setUnreadCount(consultCount.noReadMessageCount);
                dismissLoading();
                break;
            case BaseCallback.WHAT_FAILED:
                showFail();
                break;
        }
        super.onResult(flag, obj, act, result);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBack(ConsultEvent event) {
        // Only events tagged for this class are handled, and none before the pager exists.
        if (!event.toCompareTag(getClass())) return;
        if (pagerAdapter == null) return;
        switch (event.type) {
            // Page 0 receives every forwarded command, alongside the pages for the status the
            // event concerns; pages are addressed by creation index.
            case 1:
                // Command "1" carries the consult id and reply count to pages 0, 2 and 3.
                pagerAdapter.pages.get(0).handleEvent(new String[]{"1", event.consultId, event.replyCount});
                pagerAdapter.pages.get(2).handleEvent(new String[]{"1", event.consultId, event.replyCount});
                pagerAdapter.pages.get(3).handleEvent(new String[]{"1", event.consultId, event.replyCount});
                break;
            case 2:
                pagerAdapter.pages.get(0).handleEvent(new String[]{"2", event.consultId});
                pagerAdapter.pages.get(2).handleEvent(new String[]{"2", event.consultId});
                pagerAdapter.pages.get(3).handleEvent(new String[]{"2", event.consultId});
                // One consult moves from ongoing to need-comment; the pre-decrement is clamped, so
                // 2 becomes 1 and 0 stays 0.
                consultCount.goingConsultCount = --consultCount.goingConsultCount < 0 ? 0 : consultCount.goingConsultCount;
                consultCount.needCommentConsultCount = ++consultCount.needCommentConsultCount;
                updateCounts(consultCount);
                break;
            case 3:
                pagerAdapter.pages.get(0).handleEvent(new String[]{"3", event.consultId});
                pagerAdapter.pages.get(1).handleEvent(new String[]{"3", event.consultId});
                // Switches to page 1 and highlights its tab, then requests fresh counts; the local
                // shift from need-pay to ongoing below lasts only until that reply replaces
                // consultCount.
                viewPager.setCurrentItem(1);
                selectTab(1);
                refresh();
                consultCount.needPayConsultCount = --consultCount.needPayConsultCount;
                consultCount.goingConsultCount = ++consultCount.goingConsultCount;
                updateCounts(consultCount);
                break;
            case 5:
                pagerAdapter.pages.get(0).handleEvent(new String[]{"5", event.consultId});
                pagerAdapter.pages.get(1).handleEvent(new String[]{"5", event.consultId});
                // Same clamp as type 2: need-pay 1 becomes 0, and 0 stays 0.
                consultCount.needPayConsultCount = --consultCount.needPayConsultCount < 0 ? 0 : consultCount.needPayConsultCount;
                updateCounts(consultCount);
                break;
            case 13: {
                Date consultTime = event.consultTime;
                // Command "14" carries the consult time as epoch milliseconds, so
                // event.consultTime must be set for this type.
                pagerAdapter.pages.get(0).handleEvent(new String[]{"14", event.consultId, String.valueOf(consultTime.getTime())});
                pagerAdapter.pages.get(2).handleEvent(new String[]{"14", event.consultId, String.valueOf(consultTime.getTime())});
                break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBack(MsgNewEvent event) {
        if (!event.toCompareTag(getClass())) return;
        // Type 0 asks the hosting activity to reload consults, so this view must live inside
        // MDocQueryActivity for the cast to hold.
        if (event.type == 0) {
            ((MDocQueryActivity) context).refreshConsults();
        }
    }

    /**
     * 处理咨询的推送
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBack(PushConsultEvent event) {
        // Push events have their own numbering, and the command sent to pages differs from the
        // event type: push type 1 sends "8", type 6 sends "4", types 7 to 10 send "10" to "13".
        if (!event.toCompareTag(getClass())) return;
        switch (event.type) {
            case 1:
                // Counts are re-requested while pages 0 and 2 are told about the consult, with
                // TYPE_PUSH marking its source.
                refresh();
                pagerAdapter.pages.get(0).handleEvent(new String[]{"8", event.consultId, PageClasses.TYPE_PUSH});
                pagerAdapter.pages.get(2).handleEvent(new String[]{"8", event.consultId, PageClasses.TYPE_PUSH});
                break;
            case 2:
                // Handled like ConsultEvent type 2: same pages and the same shift from ongoing to
                // need-comment.
                pagerAdapter.pages.get(0).handleEvent(new String[]{"2", event.consultId});
                pagerAdapter.pages.get(2).handleEvent(new String[]{"2", event.consultId});
                pagerAdapter.pages.get(3).handleEvent(new String[]{"2", event.consultId});
                consultCount.goingConsultCount = --consultCount.goingConsultCount < 0 ? 0 : consultCount.goingConsultCount;
                consultCount.needCommentConsultCount = ++consultCount.needCommentConsultCount;
                updateCounts(consultCount);
                break;
            case 3:
                refresh();
                break;
            case 4:
                // Types 4 and 5 change only the unread-message total and mirror it to
                // MessageCache; the tab badges are not redrawn.
                consultCount.noReadMessageCount = ++consultCount.noReadMessageCount;
                // 消息中心
                MessageCache.setUnreadCount(consultCount.noReadMessageCount);
                break;
            case 5:
                // Decrement clamped at zero: 1 becomes 0, and 0 stays 0.
                consultCount.noReadMessageCount = --consultCount.noReadMessageCount < 0 ? 0 : consultCount.noReadMessageCount;
                // 消息中心
                MessageCache.setUnreadCount(consultCount.noReadMessageCount);
                break;
            case 6:
                pagerAdapter.pages.get(0).handleEvent(new String[]{"4", event.consultId});
                pagerAdapter.pages.get(3).handleEvent(new String[]{"4", event.consultId});
                // Need-comment drops by one, clamped at zero.
                consultCount.needCommentConsultCount = --consultCount.needCommentConsultCount < 0 ? 0 : consultCount.needCommentConsultCount;
                updateCounts(consultCount);
                break;
            case 7:
                pagerAdapter.pages.get(0).handleEvent(new String[]{"10", event.consultId});
                pagerAdapter.pages.get(1).handleEvent(new String[]{"10", event.consultId});
                consultCount.needPayConsultCount = --consultCount.needPayConsultCount < 0 ? 0 : consultCount.needPayConsultCount;
                updateCounts(consultCount);
                break;
            case 8:
                pagerAdapter.pages.get(0).handleEvent(new String[]{"11", event.consultId});
                pagerAdapter.pages.get(1).handleEvent(new String[]{"11", event.consultId});
                // Unlike types 7 and 10, this adds one to need-pay.
                consultCount.needPayConsultCount = ++consultCount.needPayConsultCount;
                updateCounts(consultCount);
                break;
            case 9:
                pagerAdapter.pages.get(0).handleEvent(new String[]{"12", event.consultId});
                pagerAdapter.pages.get(2).handleEvent(new String[]{"12", event.consultId});
                // Ongoing drops by one, clamped at zero.
                consultCount.goingConsultCount = --consultCount.goingConsultCount < 0 ? 0 : consultCount.goingConsultCount;
                updateCounts(consultCount);
                break;
            case 10:
                pagerAdapter.pages.get(0).handleEvent(new String[]{"13", event.consultId});
                pagerAdapter.pages.get(1).handleEvent(new String[]{"13", event.consultId});
                consultCount.needPayConsultCount = --consultCount.needPayConsultCount < 0 ? 0 : consultCount.needPayConsultCount;
                updateCounts(consultCount);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register done on the first successful reply.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onEvent(int type, String p2, String p3, long p4, long p5) {

    }
}
