/*
 * Wraps one numeric EditText capped at 6 characters and hands its full text to the listener after
 * every change, clears included. getCode reads it, clearCode empties it, and setTime only rewrites
 * the hint.
 */
package modulebase.ui.view.down;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.Collections;
import java.util.List;

/** The box a code is typed in (up to 6 characters); each change reports the whole code. */
public class CodeEditLayout extends LinearLayout {

    public interface OnCodeChangListener {
        void onCodeChange(String code);
    }

    private final EditText edit;
    private OnCodeChangListener listener;

    public CodeEditLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        edit = new EditText(context);
        edit.setInputType(InputType.TYPE_CLASS_NUMBER);
        // The filter cuts typed or pasted text past 6 characters before it reaches the field.
        edit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
        edit.setHint("请输入验证码");
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (listener != null) {
                    // Reports the whole text, e.g. "123" after the third digit, and "" after
                    // clearCode.
                    listener.onCodeChange(s.toString());
                }
            }
        });
        addView(edit, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnCodeChangListener(OnCodeChangListener listener) {
        this.listener = listener;
    }

    public String getCode() {
        return edit.getText().toString();
    }

    /**
     * Fires the watcher, so the listener hears an empty code.
     */
    public void clearCode() {
        edit.setText("");
    }

    /**
     * Always a one-element list with the single field.
     */
    public List<EditText> getEditList() {
        return Collections.singletonList(edit);
    }

    /**
     * Acts on the EditText passed in, which need not be this layout's own.
     */
    public void setEditFocus(boolean focus, EditText target) {
        if (focus) {
            target.requestFocus();
        } else {
            target.clearFocus();
        }
    }

    public void setEditWidth(int width) {
        // Only a minimum: the field is added at MATCH_PARENT width.
        edit.setMinWidth(width);
    }

    /** Tells the user how many seconds a sent code stays valid. */
    public void setTime(int seconds) {
        edit.setHint("请输入验证码（" + seconds + "秒内有效）");
    }
}
