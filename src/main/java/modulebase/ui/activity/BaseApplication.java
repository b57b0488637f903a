/*
 * Builds App at start, registers itself for lifecycle callbacks and fills UserSession's table of
 * screens opened by name. top follows the screen most recently created or resumed and is cleared
 * only when that same screen is destroyed, so App.getTopActivity may return a screen that is
 * paused or stopped.
 */
package modulebase.ui.activity;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/** The application: makes App, registers the screens opened by name, follows the front screen. */
public class BaseApplication extends Application implements Application.ActivityLifecycleCallbacks {

    private App app;

    @Override
    public void onCreate() {
        super.onCreate();
        app = new App(this);
        registerActivityLifecycleCallbacks(this);
        UserSession.register();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle state) {
        app.top = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        app.top = activity;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // A screen destroyed while another is in front leaves top unchanged.
        if (app.top == activity) {
            app.top = null;
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle state) {
    }
}
