/*
 * Sets a TextView's text and a single compound drawable on one chosen side.
 */
package com.library.baseui.view.text;

import android.content.Context;
import android.widget.TextView;

public class TextViewUtil {

    /** Sets the text and one drawable (0 none) at side 0 left, 1 top, 2 right or 3 bottom. */
    public static void setDrawable(Context context, TextView view, int drawable, String text, int side) {
        int[] sides = new int[4];
        // side must be 0 to 3; the other three slots stay 0, which clears any drawable there.
        sides[side] = drawable;
        view.setText(text);
        view.setCompoundDrawablesWithIntrinsicBounds(sides[0], sides[1], sides[2], sides[3]);
    }
}
