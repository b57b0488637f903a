/*
 * Validates Chinese resident id numbers and reads gender and age from them. birth parses and
 * checks the eight date digits and is shared by isIdCard and getAge, while isIdCard adds the
 * format check and a weighted check-digit test.
 */
package com.library.baseui.utils.idcard;

import java.util.Calendar;

/** Chinese resident id numbers: 6 area digits, birth date yyyyMMdd, 3 sequence digits, check digit. */
public class IdCardUtils {

    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECKS = "10X98765432";

    public static boolean isIdCard(String id) {
        // The shape is checked first, so birth is only reached for a well-formed number here.
        if (id == null || !id.matches("\\d{17}[\\dXx]") || birth(id) == null) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * WEIGHTS[i];
        }
        // The weighted sum of the first 17 digits modulo 11 picks a character of CHECKS, e.g.
        // remainder 2 gives X; a lower-case x is accepted too.
        return CHECKS.charAt(sum % 11) == Character.toUpperCase(id.charAt(17));
    }

    /** The sequence's last digit: odd 男, even 女; "" without one. */
    public static String getGender(String id) {
        // Works on any text with a digit at index 16, whether or not it is a valid id.
        if (id == null || id.length() < 17 || !Character.isDigit(id.charAt(16))) {
            return "";
        }
        return (id.charAt(16) - '0') % 2 == 1 ? "男" : "女";
    }

    /** Whole years from the birth date in the number to today; 0 without a valid past date. */
    public static int getAge(String id) {
        Calendar birth = birth(id);
        if (birth == null) {
            return 0;
        }
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        int today = now.get(Calendar.MONTH) * 100 + now.get(Calendar.DAY_OF_MONTH);
        // Months are zero-based, so a birthday on the 15th of March reads 215; on the 14th of
        // March today reads 214, which is below it, so one year is taken off.
        return today < birth.get(Calendar.MONTH) * 100 + birth.get(Calendar.DAY_OF_MONTH) ? age - 1 : age;
    }

    private static Calendar birth(String id) {
        if (id == null || id.length() < 14 || !id.substring(6, 14).matches("\\d{8}")) {
            return null;
        }
        int y = Integer.parseInt(id.substring(6, 10));
        int m = Integer.parseInt(id.substring(10, 12)) - 1;
        int d = Integer.parseInt(id.substring(12, 14));
        Calendar c = Calendar.getInstance();
        // Clearing drops the current time, so the result is midnight of the birth day.
        c.clear();
        c.set(y, m, d);
        // A lenient Calendar rolls invalid dates over, e.g. day 30 of February becomes a March
        // day, so the month or day differs and the date is rejected; years up to 1800 and future
        // dates are rejected too.
        boolean real = y > 1800 && c.get(Calendar.MONTH) == m && c.get(Calendar.DAY_OF_MONTH) == d;
        return real && !c.after(Calendar.getInstance()) ? c : null;
    }
}
