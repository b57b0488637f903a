/*
 * Stateless static helpers: id-number age and validity through IdCardUtils, date text in the China
 * locale, the external storage root, base64 image decoding, and showing or hiding the soft
 * keyboard.
 */
package modulebase.utils.date;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Base64;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.library.baseui.utils.idcard.IdCardUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /** Age in whole years from the birth date in an id number. */
    public static int getAge(String idCard) {
        return IdCardUtils.getAge(idCard);
    }

    public static boolean checkIdCard(String idCard) {
        return IdCardUtils.isIdCard(idCard);
    }

    public static String format(long millis, String pattern) {
        // A new formatter per call, so none is shared between threads; the time zone is the device
        // default.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    public static String getCurrentTime() {
        // HH gives the 24-hour clock, to the second.
        return format(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss");
    }

    public static String getNowDate() {
        return format(System.currentTimeMillis(), "yyyy-MM-dd");
    }

    public static String getExternalPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public static void showCardNo(String cardNo, TextView view) {
        view.setText(cardNo);
    }

    /** A base64 image (a "data:...;base64," prefix allowed) as a bitmap. */
    public static Bitmap toBitmap(String base64) {
        // With no comma indexOf gives -1, so +1 is 0 and the whole string decodes; with
        // "data:image/png;base64,AAA" only "AAA" does.
        byte[] bytes = Base64.decode(base64.substring(base64.indexOf(',') + 1), Base64.DEFAULT);
        // decodeByteArray returns null when the bytes are no image.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public static void showKeyboard(EditText edit, Activity activity) {
        // Focus first, so the input method has a view to serve.
        edit.requestFocus();
        ((InputMethodManager) edit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                .showSoftInput(edit, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideKeyboard(Activity activity) {
        // A null activity or no focused view leaves nothing to hide.
        View focus = activity == null ? null : activity.getCurrentFocus();
        if (focus != null) {
            ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /** Closes the keyboard the screen opened. */
    public static void reset(Activity activity) {
        hideKeyboard(activity);
    }
}
