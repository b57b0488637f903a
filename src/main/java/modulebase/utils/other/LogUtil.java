/*
 * Joins texts with spaces into one debug log under tag "app", only while isDebug.
 */
package modulebase.utils.other;

import android.util.Log;

public class LogUtil {

    public static boolean isDebug = true;

    public static void log(String... texts) {
        if (isDebug) {
            Log.d("app", String.join(" ", texts));
        }
    }
}
