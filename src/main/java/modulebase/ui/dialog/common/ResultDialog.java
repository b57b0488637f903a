/*
 * Lays out in code a title, a message and a row of two equal-width text buttons, whose texts and
 * colours the setters fill in later. A tap dismisses the dialog, then calls the listener's
 * onDialogBack with flag 0, the button's number and an empty String array.
 */
package modulebase.ui.dialog.common;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import modulebase.ui.activity.BaseActivity;

/** A message with one or two buttons; a tap reports onDialogBack(0, 1 or 2) to the listener. */
public class ResultDialog extends Dialog {

    private final TextView titleTv;
    private final TextView msgTv;
    private final TextView leftTv;
    private final TextView rightTv;
    /**
     * Without a listener a tap only dismisses; the two setters write this same field, so whichever
     * runs last wins.
     */
    private BaseActivity listener;

    public ResultDialog(Context context) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(40, 30, 40, 30);
        titleTv = new TextView(context);
        msgTv = new TextView(context);
        LinearLayout buttons = new LinearLayout(context);
        // Left is button 1 and right is button 2; that number is what the listener receives.
        leftTv = button(context, buttons, 1);
        rightTv = button(context, buttons, 2);
        root.addView(titleTv);
        root.addView(msgTv);
        root.addView(buttons);
        setContentView(root);
    }

    /**
     * Zero width with weight 1 makes the two buttons share the row's width equally.
     */
    private TextView button(Context context, LinearLayout buttons, int which) {
        TextView button = new TextView(context);
        button.setPadding(20, 30, 20, 10);
        button.setOnClickListener(v -> {
            dismiss();
            // The field is read at tap time, so a listener set after construction still hears
            // taps.
            if (listener != null) {
                listener.onDialogBack(0, which, new String[0]);
            }
        });
        buttons.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return button;
    }

    public void setOnDialogBackListener(BaseActivity listener) {
        this.listener = listener;
    }

    public void setOnDialogListener(BaseActivity listener) {
        this.listener = listener;
    }

    public void setContent(String title, String msg) {
        titleTv.setText(title);
        msgTv.setText(msg);
    }

    public void setMsg(String title, String msg, String left, String right) {
        setContent(title, msg);
        setBtnText(left, right);
    }

    public void setBtnText(String left, String right) {
        leftTv.setText(left);
        rightTv.setText(right);
        // Shows the left button again, undoing an earlier setSingleButton(true).
        leftTv.setVisibility(View.VISIBLE);
    }

    public void setButtonText(String text) {
        rightTv.setText(text);
    }

    public void setSingleButton(boolean single) {
        // GONE, not INVISIBLE, removes it from layout, so the right button's weight fills the
        // whole row.
        leftTv.setVisibility(single ? View.GONE : View.VISIBLE);
    }

    public void setMsgGravity(int gravity) {
        msgTv.setGravity(gravity);
    }

    public void setContentGravity(int gravity) {
        setMsgGravity(gravity);
    }

    public void setMsgColor(int color) {
        msgTv.setTextColor(color);
    }

    public void setButtonColors(int left, int right) {
        leftTv.setTextColor(left);
        rightTv.setTextColor(right);
    }

    public void setButtonColor(int color) {
        rightTv.setTextColor(color);
    }
}
