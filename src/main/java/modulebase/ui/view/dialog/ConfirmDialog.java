/*
 * Lays out in code a message over a row of two equal buttons, each weight 1 and 90 pixels high.
 * Only the confirm button reaches the listener, and only when one is set; cancel just dismisses.
 */
package modulebase.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import modulebase.ui.activity.BaseActivity;

/** A message with 取消 and a confirm button; confirming reports onDialogBack(10418, 2, null). */
public class ConfirmDialog extends Dialog {

    /**
     * The flag this dialog reports; a screen with several dialogs tells this one apart by it.
     */
    public static final int REQUEST_CONFIRM = 10418;
    private final TextView contentTv;
    private final TextView confirmTv;
    private BaseActivity listener;

    public ConfirmDialog(Context context) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(40, 30, 40, 30);
        contentTv = new TextView(context);
        root.addView(contentTv);
        LinearLayout buttons = new LinearLayout(context);
        TextView cancelTv = new TextView(context);
        cancelTv.setText("取消");
        cancelTv.setOnClickListener(v -> dismiss());
        confirmTv = new TextView(context);
        // A fixed framework id, so the confirm view can be found with findViewById.
        confirmTv.setId(android.R.id.button1);
        confirmTv.setText("确定");
        confirmTv.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                // The cast makes the call resolve to an overload whose third parameter is Object,
                // not one taking String varargs.
                listener.onDialogBack(REQUEST_CONFIRM, 2, (Object) null);
            }
        });
        buttons.addView(cancelTv, new LinearLayout.LayoutParams(0, 90, 1));
        buttons.addView(confirmTv, new LinearLayout.LayoutParams(0, 90, 1));
        root.addView(buttons);
        setContentView(root);
    }

    public void setOnDialogBackListener(BaseActivity listener) {
        this.listener = listener;
    }

    public void setContent(String content) {
        contentTv.setText(content);
    }

    public void setConfirmText(String text) {
        confirmTv.setText(text);
    }

    public void show(int gravity) {
        getWindow().setGravity(gravity);
        show();
    }
}
