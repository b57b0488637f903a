/*
 * Base page for consultation lists that subclasses fill in through empty hooks. showCondition maps
 * filter type 3 or 4 to a row of CONDITIONS, shows it in a dialog, and passes the pick to
 * onConditionSelected. dismissCondition asks ConsultQueryPresenter for departments. Those arrive
 * in onBack with what 3451 and are offered in a second dialog whose pick goes to onDeptSelected.
 * Every other onBack result is forwarded unchanged to onResult.
 */
package dranodor.ui.base;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import java.util.List;

import dranodor.net.manager.consult.ConsultQueryPresenter;
import dranodor.net.res.department.DeptsMinorRes;
import modulebase.ui.page.BasePage;

/**
 * A page of consultations: the choices of its filter bar (condition 3 a consultation type by name,
 * 4 an order by id, the department tab the departments), likes, and requests answered to
 * onResult. Logged out, the failure view asks to log in.
 */
public class MDocBasePage extends BasePage {

    /**
     * Row 0 serves filter type 3 and row 1 serves type 4.
     */
    private static final String[][] CONDITIONS = {{"全部", "图文咨询", "视频咨询"}, {"最新", "最热"}};
    /** Which of the user's own consultations the page lists (0 all ... 3), null for everyone's. */
    public Integer consultState;

    public MDocBasePage(Context context, boolean lazyLoad) {
        super(context, lazyLoad);
    }

    /** Offers condition type's choices; the pick comes back to onConditionSelected(type, name, id from 1). */
    protected void showCondition(int type, View anchor) {
        // The type must be 3 or 4; any other value indexes outside CONDITIONS.
        String[] names = CONDITIONS[type - 3];
        // `which` is zero-based, so the id is shifted by one. For example, "最热" arrives as type 4,
        // name "最热", id 2.
        choose(names, (dialog, which) -> onConditionSelected(type, names[which], which + 1));
    }

    /** The department tab: the conditions' choices are closed; the departments are offered. */
    protected void dismissCondition(View anchor) {
        // Nothing is shown yet; the department list comes back later through onBack with what
        // 3451.
        new ConsultQueryPresenter(this).loadDepts();
    }

    private void choose(String[] names, DialogInterface.OnClickListener pick) {
        new AlertDialog.Builder(context).setItems(names, pick).show();
    }

    public void onConditionSelected(int type, String name, int id) {
    }

    protected void onDeptSelected(DeptsMinorRes minorRes, boolean selected) {
    }

    /** Likes a consultation; the answer comes to onResult (600 with "4"). */
    public void onPraise(String consultId) {
        new ConsultQueryPresenter(this).praise(consultId);
    }

    public void onPageRefresh(int index) {
    }

    public void onRetry() {
    }

    @Override
    public void showFail() {
        // When logged out, the page shows a login tip in place of the normal failure view.
        if (isLoggedIn()) {
            super.showFail();
        } else {
            showTip(true, "请先登录", 1);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBack(int what, Object obj, String msg, String other) {
        // Only 3451 carries the department list; all other results bypass the dialog.
        if (what != 3451) {
            onResult(what, obj, msg, other);
            return;
        }
        // For 3451 the object must be a List of DeptsMinorRes, which the cast relies on.
        List<DeptsMinorRes> depts = (List<DeptsMinorRes>) obj;
        String[] names = new String[depts.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = depts.get(i).deptName;
        }
        // The dialog only ever reports a selection, so the flag passed on is always true.
        choose(names, (dialog, which) -> onDeptSelected(depts.get(which), true));
    }
}
