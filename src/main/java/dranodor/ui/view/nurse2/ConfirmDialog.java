/*
 * An alert whose 确定 button reports to a BaseActivity, tagged with the code of the method that last
 * showed it.
 */
package dranodor.ui.view.nurse2;

import android.app.AlertDialog;
import android.content.Context;

import modulebase.ui.activity.BaseActivity;

/**
 * A question with 取消 and 确定; 确定 reports handleEvent(from, BUTTON_POSITIVE, null) with from
 * 1042 (show: clear the demand), 1045 (showDialog: delete a patient) or 1046 (showRelogin).
 */
public class ConfirmDialog extends AlertDialog {

    private BaseActivity listener;
    /**
     * Plain show() keeps whatever value is stored here. Nothing resets it, so after showDialog or
     * showRelogin, a plain show reports that last code.
     */
    private int from = 1042;

    public ConfirmDialog(Context context) {
        super(context);
        // An empty handler is enough, because AlertDialog buttons dismiss the dialog after their
        // click.
        setButton(BUTTON_NEGATIVE, "取消", (d, which) -> { });
        setButton(BUTTON_POSITIVE, "确定", (d, which) -> {
            if (listener != null) {
                listener.handleEvent(from, which, null);
            }
        });
    }

    public void setListener(BaseActivity listener) {
        this.listener = listener;
    }

    public void showDialog() {
        from = 1045;
        show();
    }

    public void showRelogin() {
        from = 1046;
        // The message set here stays on the dialog for any later show.
        setMessage("登录已失效，请重新签名确认身份");
        show();
    }

    public void setGravity(int gravity) {
        getWindow().setGravity(gravity);
    }
}
