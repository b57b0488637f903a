/*
 * Keeps the user in a static field, so it lasts only while the process lives and isLoggedIn is
 * just a null check. register fills the name table once at start, and getActivityClass returns
 * null for an unknown name.
 */
package modulebase.ui.activity;

import java.util.HashMap;
import java.util.Map;

import modulebase.net.res.pat.UserPat;

/** The logged-in user, and the screens other modules open by name. */
public class UserSession {

    private static UserPat user;
    private static final Map<String, Class<?>> activities = new HashMap<>();

    public static UserPat getUser() {
        return user;
    }

    public static void setUser(UserPat pat) {
        user = pat;
    }

    public static boolean isLoggedIn() {
        return user != null;
    }

    public static Class<?> getActivityClass(String name) {
        return activities.get(name);
    }

    /**
     * Package-private and called from BaseApplication.onCreate; the keys are the simple class
     * names other modules look up.
     */
    static void register() {
        activities.put("MConsultDetailsActivity", dranodor.ui.activity.consult.MConsultDetailsActivity.class);
        activities.put("MAccountLoginActivity", maccount.ui.activity.account.MAccountLoginActivity.class);
        activities.put("AddrActivity", com.example.mdrugs.ui.activity.AddrActivity.class);
        activities.put("MainActivity", com.elvitec.pat.MainActivity.class);
    }
}
