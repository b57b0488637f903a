/*
 * Walks the login screen through the stub server. It covers password login with its effects on
 * stored credentials, session and events, and the dialog offered for a wrong password or an
 * unregistered phone. It also covers text-code login, which needs a requested and matching code.
 * The package-private static helpers toast, type and click are shared with RegisterTest. Each test
 * opens its own screen through open(), and out() clears the shared session and event registration
 * afterwards.
 */
package maccount.ui.activity.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static testsupport.Stub.next;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elvitec.pat.MainActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import maccount.R;
import maccount.ui.activity.pwd.MAccountPwdActivity;
import modulebase.net.res.pat.UserPat;
import modulebase.ui.activity.MBaseWebFlyActivity;
import modulebase.ui.activity.UserSession;
import modulebase.ui.bean.WebParams;
import modulebase.ui.dialog.common.ResultDialog;
import modulebase.ui.event.RefreshMainPat;
import modulebase.utils.other.EncryptUtil;
import modulebase.utils.other.SpUtil;
import stubserver.StubServer;
import testsupport.Stub;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private static StubServer stub;
    /**
     * Counts the RefreshMainPat events received while this test is registered on the default
     * EventBus.
     */
    private int refreshed;

    @BeforeClass
    public static void up() {
        stub = Stub.start();
    }

    @AfterClass
    public static void down() {
        stub.stop();
    }

    @After
    public void out() {
        // UserSession is static, so a login left in place would carry into the next test.
        UserSession.setUser(null);
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void on(RefreshMainPat event) {
        refreshed++;
    }

    /**
     * Polls because the toasts checked this way follow a server reply; toasts raised by checks
     * done on the click itself are read at once with getTextOfLatestToast.
     */
    static void toast(String text) {
        Stub.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static void type(View page, int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    /**
     * Clicks the first view whose text contains the given text; it fails with an index error if
     * the dialog has no such view.
     */
    static void click(Dialog dialog, String text) {
        ArrayList<View> views = new ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        views.get(0).performClick();
    }

    private MAccountLoginActivity open() {
        MAccountLoginActivity login = Stub.open(MAccountLoginActivity.class);
        // Waiting for the tips list to turn visible gives the screen time to fill it before tests
        // count its rows or type.
        Stub.await(() -> login.findViewById(R.id.rc_tips).getVisibility() == View.VISIBLE);
        return login;
    }

    private View page(MAccountLoginActivity login, int index) {
        // Child 0 of the page container is the password form and child 1 is the code form, as the
        // tests below use them.
        return ((ViewGroup) login.findViewById(R.id.page)).getChildAt(index);
    }

    @Test
    public void passwordLogInStoresTheUserAndClearsAnotherAccountsData() {
        // A different stored phone plus a cached entry set up the check that logging in with
        // another phone clears that entry.
        SpUtil.put(SpUtil.KEY_PHONE, "13900000000");
        SpUtil.put("CACHED", "x");
        EventBus.getDefault().register(this);
        MAccountLoginActivity login = open();
        assertEquals(2, ((RecyclerView) login.findViewById(R.id.rc_tips)).getAdapter().getItemCount());
        login.findViewById(R.id.protocol_tv).performClick();
        Intent web = next();
        assertEquals(MBaseWebFlyActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://127.0.0.1/agreement.html", ((WebParams) web.getSerializableExtra("bean")).url);

        type(page(login, 0), R.id.phone_et, "13800000001");
        type(page(login, 0), R.id.password_et, "123456");
        login.findViewById(R.id.login_register_tv).performClick();
        // The register screen receives the typed phone as arg0.
        assertEquals("13800000001", next().getStringExtra("arg0"));
        login.findViewById(R.id.login_forget_pwd_tv).performClick();
        assertEquals("forget_psw", next().getStringExtra("arg0"));
        login.findViewById(R.id.login_tv).performClick();
        // Read at once: with the agreement box unchecked, the click is refused before any request
        // is made.
        assertEquals("请阅读并同意星河诊所服务协议", ShadowToast.getTextOfLatestToast());

        ((CheckBox) login.findViewById(R.id.checkBox)).setChecked(true);
        login.findViewById(R.id.login_tv).performClick();
        Stub.await(UserSession::isLoggedIn);
        UserPat user = UserSession.getUser();
        assertEquals("张三", user.patName);
        assertEquals("110101199003071234", user.patIdcard);
        assertEquals("张三", user.patRecord.commpatName);
        assertTrue(user.loginTime.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertEquals("13800000001", SpUtil.getString(SpUtil.KEY_PHONE));
        // The password is stored encoded, not as typed.
        assertEquals(EncryptUtil.encode("123456"), SpUtil.getString(SpUtil.KEY_PASSWORD));
        // The cached entry is blanked because the stored phone belonged to another account.
        assertEquals("", SpUtil.getString("CACHED"));
        // Exactly one refresh event is posted for the login.
        assertEquals(1, refreshed);
        assertTrue(login.isFinishing());
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wrongPasswordAndUnregisteredPhoneOfferTheirScreens() {
        MAccountLoginActivity login = open();
        ((CheckBox) login.findViewById(R.id.checkBox)).setChecked(true);
        type(page(login, 0), R.id.phone_et, "13800000001");
        type(page(login, 0), R.id.password_et, "1234567");
        login.findViewById(R.id.login_tv).performClick();
        // A wrong password brings up a ResultDialog whose options lead to other screens.
        Stub.await(() -> ShadowDialog.getLatestDialog() instanceof ResultDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(dialog, "忘记密码");
        Intent pwd = next();
        assertEquals(MAccountPwdActivity.class.getName(), pwd.getComponent().getClassName());
        assertEquals("forget_psw", pwd.getStringExtra("arg0"));

        type(page(login, 0), R.id.phone_et, "13900000009");
        login.findViewById(R.id.login_tv).performClick();
        // The same dialog object is shown again for the unregistered phone, this time with an
        // option to register.
        Stub.await(dialog::isShowing);
        click(dialog, "去注册");
        assertEquals(MAccountRegisterActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(!UserSession.isLoggedIn());
    }

    @Test
    public void codeLogInNeedsASentAndRightCode() {
        // Launched only to check that its login entry starts the login screen; Robolectric does
        // not start that intent, so open() builds the login screen separately.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(com.elvitec.pat.R.id.main_login_tv).performClick();
        assertEquals(MAccountLoginActivity.class.getName(), next().getComponent().getClassName());
        MAccountLoginActivity login = open();
        ((CheckBox) login.findViewById(R.id.checkBox)).setChecked(true);
        login.findViewById(R.id.login_code_tv).performClick();
        // Switching to code login shows the voice code row.
        assertEquals(View.VISIBLE, login.findViewById(R.id.voice_code_ll).getVisibility());
        login.findViewById(R.id.login_tv).performClick();
        assertEquals("请先获取验证码", ShadowToast.getTextOfLatestToast());

        View page = page(login, 1);
        type(page, R.id.phone_et, "13800000001");
        page.findViewById(R.id.code_vc).performClick();
        // The test first waits for the server to store a code for the phone, then for the button
        // to leave its initial label, which shows that the send went through.
        Stub.await(() -> stub.find("captchas", "phone", "13800000001") != null);
        Stub.await(() -> !"获取验证码".equals(((TextView) page.findViewById(R.id.code_vc)).getText().toString()));
        login.findViewById(R.id.login_tv).performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        type(page, R.id.code_et, "x");
        login.findViewById(R.id.login_tv).performClick();
        toast("验证码错误");

        // The code is read back from the server row, so the test needs no fixed value.
        type(page, R.id.code_et, StubServer.str(stub.find("captchas", "phone", "13800000001"), "captcha"));
        login.findViewById(R.id.login_tv).performClick();
        Stub.await(UserSession::isLoggedIn);
        assertEquals("u1", UserSession.getUser().id);
        assertTrue(login.isFinishing());
    }
}
