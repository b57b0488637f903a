/*
 * Builds one coloured text from parallel arrays of colour strings and text parts.
 */
package com.library.baseui.util.common;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

/** Texts joined into one, each part in its own colour. */
public class SpanUtil {

    public static Spanned buildColorText(String[] colors, String[] texts) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        for (int i = 0; i < texts.length; i++) {
            int start = builder.length();
            builder.append(texts[i]);
            // Each span covers only the part just appended; colors needs an entry for every text,
            // in a form Color.parseColor accepts such as "#FF0000".
            builder.setSpan(new ForegroundColorSpan(Color.parseColor(colors[i])), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }
}
