/*
 * Checks for an 11-digit number starting with 1; null gives false.
 */
package com.library.baseui.utils.check;

public class PhoneUtils {

    /** A mainland mobile number: 11 digits starting with 1. */
    public static boolean isPhone(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }
}
