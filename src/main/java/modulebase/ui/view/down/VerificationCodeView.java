/*
 * Adds nothing to BaseCodeView; the (Context, AttributeSet) constructor is what lets layout XML
 * inflate it.
 */
package modulebase.ui.view.down;

import android.content.Context;
import android.util.AttributeSet;

import com.library.baseui.view.code.BaseCodeView;

/** The code button for a code sent by text message. */
public class VerificationCodeView extends BaseCodeView {

    public VerificationCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
