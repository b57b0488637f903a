/*
 * Launches MainActivity against the stub backend, prints every visible text on the screen and
 * draws the screen into target/screenshot.png. Native graphics mode makes Canvas drawing produce
 * real pixels. The qualifiers give the window a fixed 360 by 640 dp size, and the bitmap takes its
 * size from that layout.
 */
package run;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvitec.pat.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;

import stubserver.StubServer;
import testsupport.Stub;

/**
 * Starts the app's launcher in Robolectric (the app's host here) against the stub backend on this
 * machine, prints the texts on the screen and saves a screenshot to target/screenshot.png.
 * Run: mvn -q test -Dtest=RunApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class RunApp {

    @Test
    public void launcher() throws IOException {
        StubServer stub = Stub.start();
        View root = Robolectric.buildActivity(MainActivity.class).setup().get().getWindow().getDecorView();
        print(root);
        // The size comes from the laid-out root, because setup has already run layout.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // The path is relative to the working directory, so the target folder must already exist
        // there.
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/screenshot.png");
        stub.stop();
    }

    private static void print(View view) {
        // Hidden TextViews are skipped. A hidden ViewGroup is still walked, but its children are
        // not shown, so none of them print.
        if (view instanceof TextView && view.isShown()) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
