/*
 * Thin bridge over BaseActivity: each bar method passes straight to its BaseActivity counterpart,
 * and onBack hands results to onDataResult, which then calls onResponse, so overriding
 * onDataResult intercepts every request result first.
 */
package modulebase.ui.base;

import modulebase.ui.activity.BaseActivity;

/** A screen of pages: the bar under the names its screens call; request results go to onDataResult. */
public class BasePageActivity extends BaseActivity {

    public void initBar() {
        initTitleBar();
    }

    public void setBarBackIcon(int resId) {
        setBackIcon(resId);
    }

    public void showBarLine(boolean show) {
        setBarLine(show);
    }

    @Override
    public void onBack(int what, Object obj, String msg, String other) {
        onDataResult(what, obj, msg, other);
    }

    /** Shows the result's message, if any. */
    public void onDataResult(int requestCode, Object response, String msg, String ext) {
        onResponse(requestCode, response, msg, ext);
    }
}
