/*
 * Shows short toasts through the application context; null or empty text, including an empty
 * resource string, shows nothing, so a message can be passed without checking it.
 */
package modulebase.utils.other;

import android.text.TextUtils;
import android.widget.Toast;

import modulebase.ui.activity.App;

public class ToastUtil {

    public static void showToast(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(App.getInstance().getContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showToast(int resId) {
        showToast(App.getInstance().getContext().getString(resId));
    }

    public static void show(String msg) {
        showToast(msg);
    }
}
