/*
 * Keeps one instance reachable through getInstance: the constructor stores itself in the static
 * field, and BaseApplication writes top directly as screens open and close. getUser and setUser
 * pass straight through to UserSession's static field, and clearCache empties the stored
 * preferences through SpUtil.
 */
package modulebase.ui.activity;

import android.app.Activity;
import android.app.Application;

import modulebase.net.res.pat.UserPat;
import modulebase.utils.other.SpUtil;

/**
 * The app's state: the logged-in user (kept by UserSession), the application context and the
 * screen in front. BaseApplication makes it; it is not itself the Application, because the
 * framework's own hidden ContextWrapper.getUser() would clash with getUser() here.
 */
public class App {

    private static App app;
    final Application context;
    Activity top;

    App(Application context) {
        this.context = context;
        // getInstance returns null until BaseApplication.onCreate has built the App.
        app = this;
    }

    public static App getInstance() {
        return app;
    }

    public Application getContext() {
        return context;
    }

    public UserPat getUser() {
        return UserSession.getUser();
    }

    public void setUser(UserPat user) {
        UserSession.setUser(user);
    }

    /** Forgets the cached data of the account that was logged in before. */
    public void clearCache() {
        SpUtil.clear();
    }

    /** The screen in front, or null. */
    public Activity getTopActivity() {
        return top;
    }
}
