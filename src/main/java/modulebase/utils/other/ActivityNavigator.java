/*
 * Starts from the top activity when there is one, else from the application context with
 * FLAG_ACTIVITY_NEW_TASK, which Android needs to start from a non-activity context; every wrapper
 * ends in startActivity.
 */
package modulebase.utils.other;

import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

import modulebase.ui.activity.App;

/**
 * Opens screens: each String argument (a String[] counts as its Strings) goes in the extra arg0,
 * arg1, ... in order, the first other argument in the extra "bean".
 */
public class ActivityNavigator {

    public static void startActivity(Class<?> cls, Object... args) {
        Context context = App.getInstance().getTopActivity();
        Intent intent = new Intent(App.getInstance().getContext(), cls);
        if (context == null) {
            context = App.getInstance().getContext();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // Example: (cls, "a", bean, null) gives arg0 "a", the bean, then arg1 null.
        int index = 0;
        for (Object arg : args) {
            if (arg instanceof String[]) {
                for (String s : (String[]) arg) {
                    intent.putExtra("arg" + index++, s);
                }
            } else if (arg instanceof String || arg == null) {
                intent.putExtra("arg" + index++, (String) arg);
            } else if (!intent.hasExtra("bean")) {
                intent.putExtra("bean", (Serializable) arg);
            }
        }
        context.startActivity(intent);
    }

    public static void start(Class<?> cls, String[] args) {
        startActivity(cls, (Object) args);
    }

    public static void startActivityWithArg(Class<?> cls, Object bean) {
        startActivity(cls, bean);
    }

    public static void startActivityWithObj(Class<?> cls, Object bean) {
        startActivity(cls, bean);
    }
}
