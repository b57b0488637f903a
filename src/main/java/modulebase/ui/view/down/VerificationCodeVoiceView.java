/*
 * Keeps the label 语音验证码: set at construction and set again after every resetView, once the
 * BaseCodeView version has run.
 */
package modulebase.ui.view.down;

import android.content.Context;
import android.util.AttributeSet;

import com.library.baseui.view.code.BaseCodeView;

/** The code button for a code read out by a voice call. */
public class VerificationCodeVoiceView extends BaseCodeView {

    public VerificationCodeVoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("语音验证码");
    }

    @Override
    public void resetView() {
        super.resetView();
        setText("语音验证码");
    }
}
