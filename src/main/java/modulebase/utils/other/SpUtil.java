/*
 * Everything goes through one private preferences file named "app" as strings, so a value reads
 * back in its toString form.
 */
package modulebase.utils.other;

import android.content.Context;
import android.content.SharedPreferences;

import modulebase.ui.activity.App;

/** Values kept across runs in the app's preferences. */
public class SpUtil {

    public static final String KEY_PHONE = "PHONE";
    public static final String KEY_PASSWORD = "PASSWORD";
    public static final String KEY_SWITCH_DEFAULT = "SWITCH_DEFAULT";
    /**
     * Aliases: PHONE and KEY_PHONE name the same key.
     */
    public static final String PHONE = KEY_PHONE;
    public static final String PASSWORD = KEY_PASSWORD;

    private static SharedPreferences prefs() {
        return App.getInstance().getContext().getSharedPreferences("app", Context.MODE_PRIVATE);
    }

    public static String getString(String key) {
        // A missing key reads as "", never null.
        return prefs().getString(key, "");
    }

    public static void put(String key, Object value) {
        // null is stored as "", like a missing key; apply writes in the background.
        prefs().edit().putString(key, value == null ? "" : value.toString()).apply();
    }

    public static void save(String key, Object value) {
        put(key, value);
    }

    public static void clear() {
        prefs().edit().clear().apply();
    }
}
