/*
 * Parses trimmed text to int or double and returns the fallback whenever parsing throws.
 */
package com.library.baseui.util.common;

/** Numbers parsed from the server's texts, with a fallback for empty or bad text. */
public class NumberUtil {

    /**
     * Catching RuntimeException also covers null text, so null, "" and "12.5" all give the
     * fallback here, while " 12 " gives 12.
     */
    public static int parseInt(String text, int fallback) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    public static double parseDouble(String text, double fallback) {
        try {
            return Double.parseDouble(text.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }
}
