/*
 * Drives PhoneBindingTask against the stub server. It seeds a code row for the old phone and one
 * for the new phone, then runs the task with the callback's what captured in a field. It checks
 * the server's reply code for a wrong code, the success case that rewrites the user's phone, and
 * the error when no server answers.
 */
package maccount.net;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import maccount.net.binding.PhoneBindingTask;
import modulebase.net.manager.BaseCallback;
import stubserver.StubServer;
import testsupport.Stub;

@RunWith(RobolectricTestRunner.class)
public class PhoneBindingTaskTest {

    private static StubServer stub;
    private int what;

    @BeforeClass
    public static void up() {
        stub = Stub.start();
    }

    @AfterClass
    public static void down() {
        stub.stop();
    }

    private void code(String cid, String phone, String captcha) {
        JsonObject code = new JsonObject();
        code.addProperty("cid", cid);
        code.addProperty("phone", phone);
        code.addProperty("captcha", captcha);
        stub.table("captchas").add(code);
    }

    private int bind(String captcha, String newCaptcha) {
        // Reset so the wait below ends only on this request's callback; it relies on no callback
        // reporting what 0.
        what = 0;
        PhoneBindingTask task = new PhoneBindingTask((w, obj, msg, other) -> what = w);
        // Each cid is paired with its code: c1 with the old phone's code, c2 with the new phone's
        // code, then the new phone itself.
        task.setRequestParams("c1", captcha, "c2", newCaptcha, "13900000002");
        task.request();
        Stub.await(() -> what != 0);
        return what;
    }

    @Test
    public void movesTheAccountToTheNewPhoneOnlyWithBothCodes() {
        code("c1", "13800000001", "1111");
        code("c2", "13900000002", "2222");
        assertEquals(30101, bind("1111", "9999"));
        assertEquals(BaseCallback.WHAT_SUCCESS, bind("1111", "2222"));
        assertEquals("13900000002", StubServer.str(stub.find("users", "id", "u1"), "patMobile"));
    }

    @Test
    public void anUnreachableServerIsAnError() {
        stub.stop();
        try {
            assertEquals(30112, bind("1111", "2222"));
        } finally {
            // Restarted in finally so that the other test and down() still find a running server,
            // even when the assertion fails.
            stub = Stub.start();
        }
    }
}
