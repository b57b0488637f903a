/*
 * The root is a FrameLayout whose only own child is a full-size state text; setLayout inserts the
 * page layout beneath it at index 0, so the state text covers it when visible. Spinner calls are
 * passed to the hosting activity when the context is a BaseActivity. Subclasses fill in initView,
 * initViews and loadData, and must call setLayout from initView or initViews, once getView has
 * made the frame. Request results flow from onBack to onDataResult, which by default ends the
 * spinner and toasts the message.
 */
package modulebase.ui.page;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.retrofits.net.listener.RequestListener;
import com.retrofits.net.listener.ResultListener;

import modulebase.ui.activity.App;
import modulebase.ui.activity.BaseActivity;
import modulebase.ui.activity.UserSession;
import modulebase.utils.other.ToastUtil;

/**
 * One page of a screen (a pager tab). Its view is made on the first getView: initView and
 * initViews, then loadData, which a lazy page defers to firstLoad. A state text covers the content
 * when empty, failed or asking to log in.
 */
public class BasePage implements RequestListener, ResultListener, View.OnClickListener {

    protected Context context;
    protected App application;
    protected View rootView;
    protected boolean lazyLoad;
    private FrameLayout frame;
    private TextView stateView;
    /**
     * Set before loadData in getView or firstLoad, so those two paths load at most once; reload
     * and refresh ignore it.
     */
    private boolean loaded;

    public BasePage(Context context) {
        this(context, false);
    }

    public BasePage(Context context, boolean lazyLoad) {
        this.context = context;
        this.lazyLoad = lazyLoad;
        application = App.getInstance();
    }

    public View getView() {
        // Built once; later calls return the same view without running the init steps again.
        if (rootView == null) {
            frame = new FrameLayout(context);
            rootView = frame;
            stateView = new TextView(context);
            stateView.setGravity(Gravity.CENTER);
            // Opaque white, so the content beneath does not show through.
            stateView.setBackgroundColor(0xFFFFFFFF);
            stateView.setVisibility(View.GONE);
            frame.addView(stateView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            initView();
            initViews();
            if (!lazyLoad) {
                loaded = true;
                loadData();
            }
        }
        return rootView;
    }

    protected void setLayout(int layoutId) {
        frame.addView(LayoutInflater.from(context).inflate(layoutId, frame, false), 0);
    }

    protected void setContentLayout(int layoutId) {
        setLayout(layoutId);
    }

    public View findView(int id) {
        // Searches state text and page layout alike; rootView exists only after getView.
        return rootView.findViewById(id);
    }

    public View findViewById(int id) {
        return findView(id);
    }

    protected void initView() {
    }

    protected void initViews() {
    }

    protected void loadData() {
    }

    /** The page came to the front: a lazy page loads the first time. */
    public void firstLoad(int position) {
        // A page that is not lazy was marked loaded in getView, so this does nothing for it.
        if (!loaded) {
            loaded = true;
            loadData();
        }
    }

    /** The page's tab was chosen. */
    public void onSelected() {
    }

    public void onResume() {
    }

    public void refreshData() {
    }

    public void reload() {
        loadData();
    }

    public void refresh() {
        loadData();
    }

    public void onRefresh() {
        refresh();
    }

    public boolean isLoggedIn() {
        return UserSession.isLoggedIn();
    }

    /**
     * Does nothing unless overridden, so a showTip tap does nothing by default.
     */
    protected void openLogin(int tag) {
    }

    public void showLoading() {
        // With any other Context the page shows no spinner.
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).showLoading();
        }
    }

    public void dismissLoading() {
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).dismissLoading();
        }
    }

    public void hideLoading() {
        dismissLoading();
    }

    private void showState(boolean show, String text, View.OnClickListener click) {
        // Every state change also ends the spinner.
        dismissLoading();
        stateView.setText(text);
        stateView.setOnClickListener(click);
        // Text and listener are replaced even when hiding.
        stateView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void showEmpty(boolean empty, String text, boolean clickable) {
        // With clickable false the state text has no tap action; true makes a tap call reload.
        showState(empty, text, clickable ? v -> reload() : null);
    }

    public void showError() {
        showState(true, "加载失败，点击重试", v -> reload());
    }

    public void showFail() {
        showError();
    }

    /** A tip over the page; tapping it opens the login (tag) when asked to. */
    public void showTip(boolean show, String text, int tag) {
        // The tap always goes to openLogin(tag), whatever the text says.
        showState(show, text, v -> openLogin(tag));
    }

    @Override
    public void onClick(View v) {
    }

    /** A request's result: handed on to onDataResult. */
    @Override
    public void onBack(int what, Object obj, String msg, String other) {
        onDataResult(what, obj, msg, other);
    }

    public void onDataResult(int requestCode, Object object, String msg, String ext) {
        // ToastUtil skips null or empty text, so a result without a message only ends the spinner.
        dismissLoading();
        ToastUtil.showToast(msg);
    }

    public void onResult(int flag, Object obj, String act, String result) {
        dismissLoading();
    }

    public void handleEvent(String[] args) {
    }

    public void onEvent(int flag, String act, String result, long id, long lid) {
    }

    public void onStatusChanged(int flag, String act, String result, long id, long lid) {
    }

    public void onNetworkEvent(int flag, String act, String result, long id, long lid) {
    }

    public void onDestroy() {
    }
}
