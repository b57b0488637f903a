/*
 * Gives screens a common frame: setContentView wraps each layout in a vertical root with a 48dp
 * bar on top and the content below, with stateView stacked over the content for empty and failed
 * states. Every bar tap goes through one dispatcher, onBarClick, to back, the option hook, menu
 * hooks or a custom listener. Request results arrive at onBack or onRequestResult and both end in
 * onResponse, which subclasses override. Many public methods are aliases that forward to one
 * implementation, so a change belongs in the method they forward to.
 */
package modulebase.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.library.baseui.activity.BaseCompatActivity;
import com.retrofits.net.listener.RequestListener;
import com.retrofits.net.listener.ResultListener;

import java.io.Serializable;

import modulebase.utils.other.ToastUtil;

/**
 * Base of the app's screens: a title bar above the content (back, title, option and menu texts),
 * a loading dialog, an empty or failed state, the screen's arguments, and the hooks the requests,
 * dialogs, pickers and popups call back.
 */
public class BaseActivity extends BaseCompatActivity implements RequestListener, ResultListener {

    protected App application;
    /**
     * Same object as application; onCreate sets both.
     */
    protected App baseApplication;
    protected Activity activity;
    protected LinearLayout barView;
    protected TextView barBack;
    protected TextView barTitle;
    protected TextView barOption;
    protected TextView stateView;
    /**
     * Set only through setupRefreshLayout; dismissLoading stops its spinner.
     */
    private SwipeRefreshLayout refreshLayout;
    /**
     * Created on the first showLoading and reused for the rest of the screen's life.
     */
    private ProgressDialog loading;
    /**
     * When set, takes every bar tap except back.
     */
    private View.OnClickListener barListener;
    protected PopupWindow popup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        // Holds whatever BaseApplication built, or null if App was never created.
        application = baseApplication = App.getInstance();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Bar and state views exist only after this call, so setBarText, setBarBack and the state
        // methods need setContentView to have run first, or they hit null views.
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        barView = new LinearLayout(this);
        barView.setGravity(Gravity.CENTER_VERTICAL);
        // Back starts hidden; setBarBack, setBackIcon or setBarText(0, …) shows it.
        barBack = barText("返回", 0);
        barBack.setVisibility(View.GONE);
        // Weight 1 lets the title fill the width between the back and option texts.
        barTitle = barText("", 1);
        barTitle.setGravity(Gravity.CENTER);
        barOption = barText("", 0);
        barView.addView(barBack);
        barView.addView(barTitle);
        barView.addView(barOption);
        root.addView(barView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));
        FrameLayout content = new FrameLayout(this);
        // The layout is inflated into a FrameLayout so stateView, added after it, draws on top of
        // the content.
        LayoutInflater.from(this).inflate(layoutResID, content, true);
        stateView = new TextView(this);
        stateView.setGravity(Gravity.CENTER);
        // An opaque white background hides the content under a state message.
        stateView.setBackgroundColor(0xFFFFFFFF);
        stateView.setVisibility(View.GONE);
        content.addView(stateView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Height 0 with weight 1 gives the content all the height left below the bar.
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        super.setContentView(root);
    }

    /**
     * Weight 0 makes the text wrap its content, any other weight takes a share of the free width;
     * every bar text sends its taps to onBarClick.
     */
    private TextView barText(String text, int weight) {
        TextView view = new TextView(this);
        view.setText(text);
        view.setPadding(dp(12), 0, dp(12), 0);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setOnClickListener(v -> onBarClick(v));
        view.setLayoutParams(new LinearLayout.LayoutParams(weight == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : 0, ViewGroup.LayoutParams.MATCH_PARENT, weight));
        return view;
    }

    private int dp(int dp) {
        // Scales density-independent pixels by screen density and truncates: 48 at density 2.75
        // gives 132.
        return (int) (dp * getResources().getDisplayMetrics().density);
    }

    /**
     * Order matters: a custom listener wins over everything but back, back always calls
     * onBackPressed, the option calls onTitleOptionClick, and menu items carry their id as an
     * Integer tag. The title has no tag, so a tap on it does nothing unless a listener is set.
     */
    private void onBarClick(View v) {
        if (barListener != null && v != barBack) {
            barListener.onClick(v);
        } else if (v == barBack) {
            onBackPressed();
        } else if (v == barOption) {
            onTitleOptionClick();
        } else if (v.getTag() instanceof Integer) {
            onMenuItemClick((Integer) v.getTag());
        }
    }

    // ---- title bar ----

    /** index 0 is the back text, 1 the title, 2 the option on the right. */
    public void setBarText(int index, String text) {
        // Any index other than 0 or 1 picks the option, so 5 also sets the option; setting text
        // makes the view visible, which is how the hidden back text appears.
        TextView view = index == 0 ? barBack : index == 1 ? barTitle : barOption;
        view.setText(text);
        view.setVisibility(View.VISIBLE);
    }

    /**
     * This and the next two methods are aliases of setBarText.
     */
    public void setBarTvText(int index, String text) {
        setBarText(index, text);
    }

    public void setBarTitle(int index, String text) {
        setBarText(index, text);
    }

    public void setToolbar(int index, String text) {
        setBarText(index, text);
    }

    public void setBarBack() {
        barBack.setVisibility(View.VISIBLE);
    }

    public void initBarBack() {
        setBarBack();
    }

    /**
     * Puts the drawable left of the back text and shows it.
     */
    public void setBackIcon(int resId) {
        barBack.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
        setBarBack();
    }

    public void setBarColor() {
        barView.setBackgroundColor(0xFFFFFFFF);
    }

    public void initBarColor() {
        setBarColor();
    }

    /**
     * Shows the bar again after hideTitleBar or setFullScreen(true).
     */
    public void initTitleBar() {
        barView.setVisibility(View.VISIBLE);
    }

    public void initToolbar() {
        initTitleBar();
        setBarBack();
    }

    public void hideTitleBar() {
        barView.setVisibility(View.GONE);
    }

    /**
     * There is no separate line view: true tints the whole bar light grey, false sets it white.
     */
    public void setBarLine(boolean show) {
        barView.setBackgroundColor(show ? 0xFFEEEEEE : 0xFFFFFFFF);
    }

    public void setBarListener(View.OnClickListener listener) {
        barListener = listener;
    }

    /** A text in the bar whose tap calls onMenuItemClick(id). */
    public void addMenuItem(int id, String title) {
        // Added after the option, so menu items line up at the right end in call order; the
        // Integer tag is what onBarClick matches.
        TextView item = barText(title, 0);
        item.setTag(id);
        barView.addView(item);
    }

    protected void onMenuItemClick(int id) {
        // By default only id 2 does anything: it opens showClearConfirm, which is empty here for
        // subclasses to fill.
        if (id == 2) {
            showClearConfirm();
        }
    }

    protected void showClearConfirm() {
    }

    protected void onTitleOptionClick() {
        // By default the option submits; MBaseWebFlyActivity3 overrides this with its own action.
        submit();
    }

    public void initStatusBar() {
        // Only clears the fullscreen flag; setStatusBar ignores its argument and does the same.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public void setStatusBar(Activity activity) {
        initStatusBar();
    }

    public void setFullScreen() {
        setFullScreen(true);
    }

    /**
     * true sets the window flag and hides the bar; false only shows the bar again and leaves the
     * flag, which initStatusBar clears. The null check lets this run before setContentView.
     */
    public void setFullScreen(boolean full) {
        if (full) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        if (barView != null) {
            barView.setVisibility(full ? View.GONE : View.VISIBLE);
        }
    }

    public void setAdjustResize(boolean resize) {
        // false leaves the soft input mode as it was.
        if (resize) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
    }

    // ---- loading and states ----

    public void showLoading() {
        // Created lazily once per screen; a finishing activity skips show so the dialog does not
        // attach to a window that is going away.
        if (loading == null) {
            loading = new ProgressDialog(this);
            loading.setMessage("加载中…");
        }
        if (!isFinishing()) {
            loading.show();
        }
    }

    public void dialogShow() {
        showLoading();
    }

    /**
     * Ends both loading indicators, the dialog and the pull-to-refresh spinner, and may be called
     * when neither is showing.
     */
    public void dismissLoading() {
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    public void hideLoading() {
        dismissLoading();
    }

    public void dialogDismiss() {
        dismissLoading();
    }

    public void loadingSucceed() {
        dismissLoading();
        // Also hides any empty or failed message left from an earlier load.
        stateView.setVisibility(View.GONE);
    }

    /** A failed load: tapping the message loads again through doRequest. */
    public void loadingFailed() {
        showEmptyView(0, "加载失败，点击重试", true);
        // A tap hides the message and calls doRequest, which a screen that uses loadingFailed
        // overrides to load again.
        stateView.setOnClickListener(v -> {
            stateView.setVisibility(View.GONE);
            doRequest();
        });
    }

    /**
     * icon is drawn above the text and 0 means none; with show false the text is still set and
     * loading still dismissed, only the view stays hidden.
     */
    public void showEmptyView(int icon, String text, boolean show) {
        dismissLoading();
        stateView.setText(text);
        stateView.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
        stateView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setupRefreshLayout(SwipeRefreshLayout layout) {
        refreshLayout = layout;
        // Pull-to-refresh on this layout goes to RefreshListener, and dismissLoading later stops
        // its spinner.
        layout.setOnRefreshListener(new RefreshListener());
    }

    /**
     * Empty hook called by the retry tap of loadingFailed.
     */
    protected void doRequest() {
    }

    protected void initViews() {
    }

    protected void initData() {
    }

    // ---- arguments (ActivityNavigator puts Strings in arg0, arg1, ... and an object in bean) ----

    public String getStringArg(String key) {
        // Returns null when the key is absent; the four methods below all forward here.
        return getIntent().getStringExtra(key);
    }

    public String getStringExtra(String key) {
        return getStringArg(key);
    }

    public String getStringParam(String key) {
        return getStringArg(key);
    }

    public String getExtra(String key) {
        return getStringArg(key);
    }

    public String getArg(String key) {
        return getStringArg(key);
    }

    public Serializable getObjectArg(String key) {
        // Returns null when the key is absent; the caller casts to the type that was put in.
        return getIntent().getSerializableExtra(key);
    }

    // ---- clicks and callbacks ----

    @Override
    public void onClick(View v) {
        // View clicks pass only the view id through onViewClick to handleClick, so subclasses
        // override handleClick, as BasePayActivity does.
        onViewClick(v.getId());
    }

    protected void onViewClick(int viewId) {
        handleClick(viewId);
    }

    protected void handleClick(int id) {
    }

    /** A request's result: handed on to onResponse. */
    @Override
    public void onBack(int what, Object obj, String msg, String other) {
        // onBack and onRequestResult both end here; onRequestResult passes the url as other.
        onResponse(what, obj, msg, other);
    }

    /** Shows the result's message, if any. */
    public void onResponse(int what, Object obj, String msg, String other) {
        // Overrides that call super get the dialog dismissed and any msg toasted; PageActivity
        // overrides without super and does both itself.
        dismissLoading();
        if (!TextUtils.isEmpty(msg)) {
            ToastUtil.showToast(msg);
        }
    }

    /**
     * The empty methods from here on are hooks for dialogs, pickers, events and popups; a screen
     * overrides the one its caller invokes.
     */
    public void onCallback(int what, int arg, Object obj) {
    }

    public void onRequestResult(int flag, Object object, String url, String msg) {
        onResponse(flag, object, msg, url);
    }

    public void handleEvent(int from, int what, Object obj) {
    }

    public void onDialogBack(int request, int resultCode, Object o) {
    }

    /** A ResultDialog's button: which is 1 (left) or 2 (right). */
    public void onDialogBack(int flag, int which, String... op) {
    }

    public void onPickerResult(int type, int position, Object obj) {
    }

    public void onPickerItemSelected(int flag, int position, Object object) {
    }

    public void setPopup(PopupWindow popup) {
        this.popup = popup;
    }

    public void onPopupBack(int viewNum, int what, Object subData) {
        // The default only closes the popup given to setPopup, if any.
        if (popup != null) {
            popup.dismiss();
        }
    }

    public void onDataEvent(int what, Object o, String message, String status) {
    }

    protected void submit() {
    }

    @Override
    protected void onDestroy() {
        // Dismisses the dialog before the window is destroyed so it does not outlive the screen.
        dismissLoading();
        super.onDestroy();
    }
}
