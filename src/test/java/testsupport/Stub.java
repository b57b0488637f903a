/*
 * Static helpers shared by the tests. start points the app's base URL at a stub server and returns
 * it. await pumps the main looper while network answers arrive on other threads. next, entry and
 * open read or consume the intents the app starts.
 */
package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvitec.pat.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import modulebase.net.common.UrlConfig;
import modulebase.utils.other.ActivityNavigator;
import stubserver.StubServer;

/**
 * Starts the stub backend on a free port of this machine and waits for its answers; opens screens
 * as the app does and reads the screens they open.
 */
public class Stub {

    public static StubServer start() {
        try {
            // Port 0 lets the system choose a free port.
            StubServer server = StubServer.start(0);
            UrlConfig.BASE_URL = server.url();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until done holds; fails after ten seconds. */
    public static void await(BooleanSupplier done) {
        // The deadline is ten seconds from the call. The condition is checked before each pass, so
        // a condition that already holds returns at once.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no answer from the stub backend");
            }
            // Running the posted main-thread work delivers the answers. The short sleep gives the
            // network threads time in between.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** The screen the app asked to open last, or null. */
    public static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Taps the launcher's entry named title and returns the screen it asked to open. */
    public static Intent entry(String title) {
        // Builds a fresh launcher on each call and taps every entry whose text equals title. If
        // none matches, the result is whatever intent is queued, possibly null.
        ViewGroup entries = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(com.elvitec.pat.R.id.main_entries);
        for (int i = 0; i < entries.getChildCount(); i++) {
            if (((TextView) entries.getChildAt(i)).getText().toString().equals(title)) {
                entries.getChildAt(i).performClick();
            }
        }
        return next();
    }

    /** The text of an order list's row, scrolled into view. */
    public static String row(RecyclerView list, int row) {
        // Scrolls first and then waits, because the view holder exists only once the row is laid
        // out.
        list.scrollToPosition(row);
        await(() -> list.findViewHolderForAdapterPosition(row) != null);
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(dranodor.R.id.tv_info)).getText().toString();
    }

    /** Opens cls through ActivityNavigator with args, and returns the created screen. */
    public static <T extends Activity> T open(Class<T> cls, Object... args) {
        ActivityNavigator.startActivity(cls, args);
        // Builds the screen from the intent the navigator just started, which takes that intent
        // off the queue. If nothing was started, next gives null.
        return Robolectric.buildActivity(cls, next()).setup().get();
    }
}
