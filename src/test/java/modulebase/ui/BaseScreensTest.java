package modulebase.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.Switch;
import android.widget.TextView;

import com.elvitec.pat.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import maccount.R;
import maccount.ui.activity.account.MAccountAccountActivity;
import maccount.ui.activity.account.MAccountSuccessActivity;
import maccount.ui.activity.account.MCancelAccountActivity;
import maccount.ui.activity.phone.MAccountPhoneBindingOldActivity;
import maccount.ui.activity.pwd.MAccountPwdActivity;
import modulebase.net.res.pat.UserPat;
import modulebase.ui.activity.UserSession;
import modulebase.utils.other.ActivityNavigator;

import static testsupport.Stub.next;
import static testsupport.Stub.open;

@RunWith(RobolectricTestRunner.class)
public class BaseScreensTest {

    @Test
    public void navigatorPutsStringsInOrderAndTheFirstObjectInBean() {
        UserPat bean = new UserPat();
        ActivityNavigator.startActivity(MAccountPwdActivity.class, "a", bean, new String[]{"b", "c"}, new UserPat());
        Intent intent = next();
        assertEquals(MAccountPwdActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("a", intent.getStringExtra("arg0"));
        assertEquals("c", intent.getStringExtra("arg2"));
        assertTrue(intent.getSerializableExtra("bean") instanceof UserPat);
        MAccountPwdActivity screen = Robolectric.buildActivity(MAccountPwdActivity.class, intent).setup().get();
        assertEquals("b", screen.getStringParam("arg1"));
        assertTrue(((TextView) screen.findViewById(com.elvitec.pat.R.id.plain_args_tv)).getText().toString().contains("arg0: a"));
    }

    @Test
    public void launcherShowsTheLoginStateAndOpensItsEntries() {
        UserSession.setUser(null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView login = main.findViewById(com.elvitec.pat.R.id.main_login_tv);
        assertEquals("未登录，点击登录", login.getText().toString());
        android.widget.LinearLayout entries = main.findViewById(com.elvitec.pat.R.id.main_entries);
        entries.getChildAt(entries.getChildCount() - 1).performClick();
        assertEquals(MAccountAccountActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void successScreenNamesItsCaseAndReturnsToTheLauncher() {
        MAccountSuccessActivity register = open(MAccountSuccessActivity.class, "register");
        assertEquals("注册成功", ((TextView) register.findViewById(R.id.type_tv)).getText().toString());
        register.findViewById(R.id.login_tv).performClick();
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(register.isFinishing());

        MAccountSuccessActivity reset = open(MAccountSuccessActivity.class, "reset_psw");
        assertEquals("修改成功", ((TextView) reset.findViewById(R.id.type_tv)).getText().toString());
        reset.onBackPressed();
        assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void accountScreenKeepsTheDefaultSwitchAndOpensItsRows() {
        MAccountAccountActivity account = open(MAccountAccountActivity.class);
        Switch sw = account.findViewById(R.id.switch_default);
        assertFalse(sw.isChecked());
        sw.performClick();
        assertTrue(open(MAccountAccountActivity.class).<Switch>findViewById(R.id.switch_default).isChecked());

        account.findViewById(R.id.account_phone_tv).performClick();
        assertEquals(MAccountPhoneBindingOldActivity.class.getName(), next().getComponent().getClassName());
        account.findViewById(R.id.account_password_tv).performClick();
        Intent pwd = next();
        assertEquals(MAccountPwdActivity.class.getName(), pwd.getComponent().getClassName());
        assertEquals("alter_psw", pwd.getStringExtra("arg0"));
        account.findViewById(R.id.account_cancel_tv).performClick();
        assertEquals(MCancelAccountActivity.class.getName(), next().getComponent().getClassName());
    }
}
