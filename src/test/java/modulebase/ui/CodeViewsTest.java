/*
 * Drives VerificationCodeView against the stub backend: it asks for a code, runs the main looper
 * through the whole countdown, then looks up the captcha the stub stored for the view's cid. It
 * checks that verifying a wrong code fails and verifying the stored code succeeds. The two
 * anonymous listeners write into the ticks and verified fields, and the asserts read those fields.
 */
package modulebase.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;
import com.library.baseui.view.code.BaseCodeView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import modulebase.ui.view.down.VerificationCodeView;
import stubserver.StubServer;
import testsupport.Stub;

@RunWith(RobolectricTestRunner.class)
public class CodeViewsTest {

    private static StubServer stub;
    private final List<String> ticks = new ArrayList<>();
    /**
     * A null value means no verify answer has arrived yet. Stub.await polls until onVerifyResult
     * sets it.
     */
    private Boolean verified;

    @BeforeClass
    public static void up() {
        stub = Stub.start();
    }

    @AfterClass
    public static void down() {
        stub.stop();
    }

    @Test
    public void aSentCodeCountsDownAndVerifiesOnlyWhenRight() {
        VerificationCodeView view = new VerificationCodeView(RuntimeEnvironment.getApplication(), null);
        view.setOnRequestCode(new BaseCodeView.OnRequestCodeListener() {
            public void onRequestCode(BaseCodeView v) {
            }

            public void onRequestFailed(int status) {
            }

            public void onVerifyResult(boolean success, Object obj) {
                verified = success;
            }
        });
        view.setOnCountDownListener(new BaseCodeView.OnCountDownListener() {
            public void onTick(String time) {
                ticks.add(time);
            }

            public void onFinish() {
                ticks.add("done");
            }

            public void onStart() {
            }
        });
        view.requestCode("13800000009", 1);
        // Waits for the code request to be answered. That answer gives the view the cid that is
        // needed further down to find the stored captcha.
        Stub.await(() -> view.getCodeCid() != null);
        // Advances the looper's clock 61 seconds, past the whole countdown. The ticks therefore
        // run from "60" down through "01" and end with the "done" that onFinish adds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("60", ticks.get(0));
        assertTrue(ticks.contains("01"));
        assertEquals("done", ticks.get(ticks.size() - 1));
        assertEquals("获取验证码", view.getText().toString());

        // The stub keeps each captcha it sent in its "captchas" records under the cid, so the code
        // can be read back here.
        JsonObject sent = stub.find("captchas", "cid", view.getCodeCid());
        assertNotNull(sent);
        view.verifyCode("x");
        Stub.await(() -> verified != null);
        assertFalse(verified);
        // Cleared so that the next wait waits for a fresh answer instead of ending at once on the
        // earlier false.
        verified = null;
        view.verifyCode(StubServer.str(sent, "captcha"));
        Stub.await(() -> verified != null);
        assertTrue(verified);
    }
}
