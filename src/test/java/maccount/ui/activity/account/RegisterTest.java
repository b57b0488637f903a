/*
 * Covers the registration screens against the stub server. It tests the text-code screen that
 * first asks for an image code, the voice-code path, the image-code-only screen, and the data
 * screen that registers and logs in. Codes are read back from the stub tables with last(), so each
 * test enters whatever the server issued for its phone. Screens hand the collected
 * MAccountRegisterReq to the next screen as the bean extra, which the tests read through next().
 * out() clears the shared session and EventBus registration.
 */
package maccount.ui.activity.account;

import static maccount.ui.activity.account.LoginTest.click;
import static maccount.ui.activity.account.LoginTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static testsupport.Stub.next;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import maccount.R;
import maccount.net.binding.LoginTask;
import maccount.net.req.account.MAccountRegisterReq;
import maccount.ui.bean.AccountEvent;
import maccount.ui.dialog.account.CodeImageDialog;
import maccount.ui.page.account.AccountPage;
import modulebase.net.manager.BaseCallback;
import modulebase.ui.activity.UserSession;
import modulebase.ui.view.down.CodeEditLayout;
import modulebase.utils.other.EncryptUtil;
import modulebase.utils.other.SpUtil;
import stubserver.StubServer;
import testsupport.Stub;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    private static StubServer stub;
    /**
     * Holds the last AccountEvent received while registered; only the data-screen test checks it.
     */
    private AccountEvent event;
    private int what;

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
        UserSession.setUser(null);
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void on(AccountEvent event) {
        this.event = event;
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Takes the last-added row for the phone, so a later request for the same phone wins; a phone
     * with no rows gives index -1 and the call fails.
     */
    private static String last(String table, String phone, String field) {
        JsonObject row = stub.filter(table, "phone", phone).get(stub.filter(table, "phone", phone).size() - 1).getAsJsonObject();
        return StubServer.str(row, field);
    }

    private static <T extends Activity> T openWithProtocol(Class<T> cls, Object... args) {
        T screen = Stub.open(cls, args);
        // The protocol text is filled in asynchronously, and waiting for it keeps the first clicks
        // from racing that load.
        Stub.await(() -> ((TextView) screen.findViewById(R.id.protocol_tv)).length() > 0);
        return screen;
    }

    @Test
    public void registerWithATextMessageCodeAfterTheImageCode() {
        MAccountRegisterActivity screen = openWithProtocol(MAccountRegisterActivity.class, "13900000011");
        screen.findViewById(R.id.register_in_button).performClick();
        // The agreement is checked before the phone number.
        assertEquals("您必须同意《用户服务协议》", ShadowToast.getTextOfLatestToast());
        ((CheckBox) screen.findViewById(R.id.checkBox)).setChecked(true);
        // A ten-digit number is rejected before any request is made.
        type(screen, R.id.phone_et, "1390000001");
        screen.findViewById(R.id.register_in_button).performClick();
        assertEquals("请输入正确的手号", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.phone_et, "13900000011");
        screen.findViewById(R.id.register_in_button).performClick();
        assertEquals("请先获取验证码", ShadowToast.getTextOfLatestToast());

        // Asking for a text code first opens the image code dialog, whose picture must load before
        // a code can be sent.
        screen.findViewById(R.id.code_vc).performClick();
        Stub.await(() -> ShadowDialog.getLatestDialog() instanceof CodeImageDialog);
        CodeImageDialog dialog = (CodeImageDialog) ShadowDialog.getLatestDialog();
        assertNotNull(((ImageView) dialog.findViewById(R.id.code_iv)).getDrawable());
        ((EditText) dialog.findViewById(R.id.code_et)).setText("x");
        click(dialog, "发送验证码");
        toast("图形验证码错误");
        ((EditText) dialog.findViewById(R.id.code_et)).setText(last("imageCodes", "13900000011", "code"));
        click(dialog, "发送验证码");
        toast("验证码已发送");
        screen.findViewById(R.id.register_in_button).performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());

        String code = last("captchas", "13900000011", "captcha");
        ((CodeEditLayout) screen.findViewById(R.id.code_ll)).getEditList().get(0).setText(code);
        assertTrue(screen.findViewById(R.id.register_in_button).isEnabled());
        screen.findViewById(R.id.register_in_button).performClick();
        // A valid code ends this screen and forwards the request with the cid and code of the last
        // text code sent.
        Stub.await(screen::isFinishing);
        Intent data = next();
        assertEquals(MAccountRegisterDataActivity.class.getName(), data.getComponent().getClassName());
        MAccountRegisterReq req = (MAccountRegisterReq) data.getSerializableExtra("bean");
        assertEquals(code, req.captcha);
        assertEquals(last("captchas", "13900000011", "cid"), req.cid);
    }

    @Test
    public void aVoiceCodeAskedForAfterATextCodeIsTheOneChecked() {
        MAccountRegisterActivity screen = openWithProtocol(MAccountRegisterActivity.class, "13900000014");
        ((CheckBox) screen.findViewById(R.id.checkBox)).setChecked(true);
        // Feeding the screen a reply with cid sms1 makes it hold a text-code cid before the voice
        // code is asked for.
        MAccountRegisterReq text = new MAccountRegisterReq();
        text.cid = "sms1";
        screen.onCallback(1243, 0, text);
        TextView voice = screen.findViewById(R.id.voice_code_vc);
        voice.performClick();
        // Once the voice request has been sent, the label ends in s.
        Stub.await(() -> voice.getText().toString().endsWith("s"));
        ((CodeEditLayout) screen.findViewById(R.id.code_ll)).getEditList().get(0).setText(last("captchas", "13900000014", "captcha"));
        screen.findViewById(R.id.register_in_button).performClick();
        Stub.await(screen::isFinishing);
        // The forwarded cid belongs to the voice code's row, not sms1, so the newer code replaces
        // the earlier one.
        assertEquals(last("captchas", "13900000014", "cid"), ((MAccountRegisterReq) next().getSerializableExtra("bean")).cid);
    }

    @Test
    public void registerWithAnImageCode() {
        // Opened with a ten-digit phone, so refreshing the image is refused until a valid number
        // is typed.
        MAccountRegisterActivity2 screen = openWithProtocol(MAccountRegisterActivity2.class, "1390000001");
        screen.findViewById(R.id.tv_refresh).performClick();
        assertEquals("请填写正确的手机号码", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.et_phone, "13900000012");
        screen.findViewById(R.id.tv_refresh).performClick();
        // The next button appears only once an image code has been fetched for the phone.
        Stub.await(() -> screen.findViewById(R.id.tv_next).getVisibility() == View.VISIBLE);
        assertNotNull(((ImageView) screen.findViewById(R.id.iv_code)).getDrawable());

        screen.findViewById(R.id.tv_next).performClick();
        assertEquals("请填写正确的验证结果", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.et_code, "x");
        screen.findViewById(R.id.tv_next).performClick();
        // Here the code field is checked before the agreement, whereas the first screen checks the
        // agreement first.
        assertEquals("您必须同意《用户服务协议》", ShadowToast.getTextOfLatestToast());
        ((CheckBox) screen.findViewById(R.id.checkBox)).setChecked(true);
        screen.findViewById(R.id.tv_next).performClick();
        toast("图形验证码错误");

        String code = last("imageCodes", "13900000012", "code");
        type(screen, R.id.et_code, code);
        screen.findViewById(R.id.tv_next).performClick();
        // A one-element array lets the lambda store the intent it polls for.
        Intent[] data = new Intent[1];
        Stub.await(() -> (data[0] = next()) != null);
        MAccountRegisterReq req = (MAccountRegisterReq) data[0].getSerializableExtra("bean");
        assertEquals("13900000012", req.phone);
        // The server answers a right image code by issuing a text-code row whose captcha equals
        // the image code, and req.cid points at that row.
        assertEquals(code, StubServer.str(stub.find("captchas", "cid", req.cid), "captcha"));
    }

    @Test
    public void registerDataChecksTheEntriesThenRegistersAndLogsIn() {
        JsonObject sent = new JsonObject();
        sent.addProperty("cid", "r1");
        sent.addProperty("phone", "13900000013");
        sent.addProperty("captcha", "123456");
        // Seeds the code row that the request below names by cid r1, so the request carries a cid
        // and code that the server holds.
        stub.table("captchas").add(sent);
        MAccountRegisterReq req = new MAccountRegisterReq();
        req.phone = "13900000013";
        req.cid = "r1";
        req.captcha = "123456";
        EventBus.getDefault().register(this);
        MAccountRegisterDataActivity screen = Stub.open(MAccountRegisterDataActivity.class, req);
        View submit = screen.findViewById(R.id.submit_in_button);
        submit.performClick();
        // Entries are checked in this order: name, password length, password mix, then ID number;
        // each toast appears at once, before any request.
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.username_et, "王五");
        // Seven characters fall short of the length rule.
        type(screen, R.id.password_et, "abc1234");
        submit.performClick();
        assertEquals("密码长度为8-20位", ShadowToast.getTextOfLatestToast());
        // Eight letters pass the length rule but fail the digits-and-letters rule.
        type(screen, R.id.password_et, "abcdefgh");
        submit.performClick();
        assertEquals("密码由数字和英文字母组成", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.password_et, "abcd1234");
        // An ID number that fails validation blocks submission, while the blank one below is
        // accepted.
        type(screen, R.id.id_card_et, "110101199003071235");
        submit.performClick();
        assertEquals("身份证填写错误", ShadowToast.getTextOfLatestToast());

        type(screen, R.id.id_card_et, "");
        submit.performClick();
        Stub.await(UserSession::isLoggedIn);
        assertEquals("王五", UserSession.getUser().patName);
        assertEquals("13900000013", SpUtil.getString(SpUtil.PHONE));
        // Registration stores the phone and the encoded password under PHONE and PASSWORD.
        assertEquals(EncryptUtil.encode("abcd1234"), SpUtil.getString(SpUtil.PASSWORD));
        assertEquals(AccountPage.class, event.cls);
        Intent success = next();
        assertEquals(MAccountSuccessActivity.class.getName(), success.getComponent().getClassName());
        assertEquals("register", success.getStringExtra("arg0"));
        // Submitting again for the same phone is refused by the server with a toast.
        submit.performClick();
        toast("该手机号已注册");

        LoginTask login = new LoginTask((w, obj, msg, other) -> what = w);
        // A fresh LoginTask succeeding with the encoded password shows that the account was
        // created with that password.
        login.setPwdLogin("13900000013", EncryptUtil.encode("abcd1234"), null);
        login.request();
        Stub.await(() -> what != 0);
        assertEquals(BaseCallback.WHAT_SUCCESS, what);
    }
}
