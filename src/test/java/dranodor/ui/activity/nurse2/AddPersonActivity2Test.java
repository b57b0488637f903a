/*
 * Drives the add and change patient screen under Robolectric against one stub backend that the
 * whole class shares, so rows a test writes to carePatients are still there in later tests. Each
 * test opens the screen through open, fills the form, taps next, and then reads either the latest
 * toast or the row the stub saved. The form's checks run in a fixed order, and a failing check
 * stops at its own toast. A successful save closes the screen, and the test waits on isFinishing
 * before reading the stub. Refresh events are counted only while the first test has this instance
 * registered with EventBus.
 */
package dranodor.ui.activity.nurse2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import dranodor.R;
import dranodor.net.res.nurse.PersonRes;
import dranodor.ui.adapter.nurse.RelationshipAdapter;
import dranodor.ui.event.RefreshEvent;
import maccount.ui.activity.account.MAccountLoginActivity;
import modulebase.net.res.pat.UserPat;
import modulebase.ui.activity.UserSession;
import stubserver.StubServer;
import testsupport.Stub;

/** Adding and changing a patient, and the checks the form runs first. */
@RunWith(RobolectricTestRunner.class)
public class AddPersonActivity2Test {

    /**
     * Started once in up and stopped once in down, so its tables carry changes from one test into
     * the next.
     */
    private static StubServer stub;
    /**
     * JUnit makes a new instance per test, so this starts at zero in every test. It only counts
     * while this instance is registered with the default EventBus.
     */
    private int refreshes;

    /**
     * EventBus calls this on every RefreshEvent post while the instance is registered.
     */
    @Subscribe
    public void on(RefreshEvent event) {
        refreshes++;
    }

    @BeforeClass
    public static void up() {
        stub = Stub.start();
    }

    @AfterClass
    public static void down() {
        stub.stop();
    }

    /**
     * Sets a session user with id u1, then opens the screen with the given extras. It blocks until
     * the relationship adapter holds four items and patTypes holds two, so later taps find their
     * rows and options loaded. Passing a PersonDetails opens the screen in change mode, as the
     * third test shows.
     */
    private AddPersonActivity2 open(Object... args) {
        UserPat user = new UserPat();
        user.id = "u1";
        UserSession.setUser(user);
        AddPersonActivity2 screen = Stub.open(AddPersonActivity2.class, args);
        RecyclerView relations = screen.findViewById(R.id.rc_relationship);
        Stub.await(() -> relations.getAdapter().getItemCount() == 4 && screen.patTypes.size() == 2);
        return screen;
    }

    private static void type(AddPersonActivity2 screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Reads the toast straight after the click, so this only works for checks that fail before any
     * server call.
     */
    private static void next(AddPersonActivity2 screen, String toast) {
        screen.findViewById(R.id.tv_next).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /**
     * The item click passes a null view, so the dialog's handler must rely on the position alone.
     */
    private static void pick(AddPersonActivity2 screen, int row, int position) {
        screen.findViewById(row).performClick();
        ListView list = ShadowDialog.getLatestDialog().findViewById(android.R.id.list);
        list.performItemClick(null, position, position);
    }

    private static void relation(AddPersonActivity2 screen, int position) {
        RecyclerView relations = screen.findViewById(R.id.rc_relationship);
        // Runs pending main-looper work so the RecyclerView has laid out its rows. Without it,
        // findViewHolderForAdapterPosition can return null.
        shadowOf(Looper.getMainLooper()).idle();
        relations.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /**
     * Finds the carePatients row in the stub whose name field equals the given name.
     */
    private static JsonObject patient(String name) {
        return stub.find("carePatients", "name", name);
    }

    @Test
    public void aPatientIsAddedAfterTheIdPhoneAndRelationshipChecks() {
        // Registered before any tap so the RefreshEvent posted after the save is counted. It is
        // unregistered at the end of this test.
        EventBus.getDefault().register(this);
        AddPersonActivity2 screen = open();
        type(screen, R.id.et_name, "王五");
        type(screen, R.id.et_id_number, "110101199003071234");
        // The first ID number must be refused with the ID toast, which stops the form before the
        // phone is looked at.
        next(screen, "请填写正确的身份证号码");
        type(screen, R.id.et_id_number, "320102198506123411");
        type(screen, R.id.et_phone_number, "2390000000");
        // Each fix moves the next toast one check further on: ID, then phone, then relationship.
        next(screen, "请填写正确的手机号码");
        type(screen, R.id.et_phone_number, "13900000003");
        next(screen, "请选择与就诊人之间的关系");
        // Adapter position 2 is stored as 子女 in dictionariesName.
        relation(screen, 2);
        screen.findViewById(R.id.tv_next).performClick();
        // The save waits on the stub's answer, so the test polls until the screen finishes instead
        // of asserting at once.
        Stub.await(screen::isFinishing);
        assertEquals(1, refreshes);
        assertEquals("子女", patient("王五").get("dictionariesName").getAsString());
        // No sex is picked for an ID card, yet the row holds 1, so the value is set without the
        // sex dialog.
        assertEquals("1", patient("王五").get("sex").getAsString());

        // A second screen with the same ID number is refused by the stub. Its already-exists toast
        // comes after the server answer, hence the wait rather than next.
        AddPersonActivity2 same = open();
        type(same, R.id.et_name, "王五");
        type(same, R.id.et_id_number, "320102198506123411");
        type(same, R.id.et_phone_number, "13900000003");
        relation(same, 2);
        same.findViewById(R.id.tv_next).performClick();
        Stub.await(() -> "该就诊人已存在".equals(ShadowToast.getTextOfLatestToast()));
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void otherCertificatesNeedSexAndAge() {
        AddPersonActivity2 screen = open();
        // Type option 1 shows 护照 and makes the age row visible. It is stored as certificateType
        // Passport.
        pick(screen, R.id.rl_type, 1);
        assertEquals("护照", ((TextView) screen.findViewById(R.id.tv_type)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_age).getVisibility());
        type(screen, R.id.et_name, "Anna");
        type(screen, R.id.et_id_number, "E12345678");
        type(screen, R.id.et_phone_number, "13900000004");
        relation(screen, 3);
        // For a non-ID certificate, sex and then age are required, and both are checked after the
        // relationship.
        next(screen, "请选择用户性别");
        // Sex option 0 shows 女 and is stored as sex 0.
        pick(screen, R.id.rl_sex, 0);
        assertEquals("女", ((TextView) screen.findViewById(R.id.tv_sex)).getText().toString());
        next(screen, "请输入用户年龄");
        type(screen, R.id.et_age, "34");
        screen.findViewById(R.id.tv_next).performClick();
        Stub.await(screen::isFinishing);
        JsonObject saved = patient("Anna");
        assertEquals("Passport", saved.get("certificateType").getAsString());
        assertEquals("0", saved.get("sex").getAsString());
        assertEquals(34, saved.get("age").getAsInt());
    }

    @Test
    public void aPatientIsChangedWithItsRelationshipPreselected() {
        // Details of an existing patient. dictionariesId r2 has to map to relationship position 1
        // for the preselection assert to pass.
        PersonRes.PersonDetails person = new PersonRes.PersonDetails();
        person.id = "pt1";
        person.name = "张父";
        person.idNumber = "11010519491231002X";
        person.phone = "13800000002";
        person.certificateType = "IdCard";
        person.dictionariesId = "r2";
        // Passing the person makes open fill the form from it, so the name field already holds its
        // name.
        AddPersonActivity2 screen = open(person);
        assertEquals("张父", ((EditText) screen.findViewById(R.id.et_name)).getText().toString());
        RecyclerView relations = screen.findViewById(R.id.rc_relationship);
        assertEquals(1, ((RelationshipAdapter) relations.getAdapter()).getSelectedPosition());
        type(screen, R.id.et_phone_number, "13800000009");
        screen.findViewById(R.id.tv_next).performClick();
        Stub.await(screen::isFinishing);
        assertEquals("13800000009", stub.find("carePatients", "id", "pt1").get("phone").getAsString());
        // Exactly one row with that name is left, so the save changed pt1 in place instead of
        // adding a copy.
        assertTrue(stub.filter("carePatients", "name", "张父").size() == 1);
    }

    @Test
    public void aPostStationAdminLogsInAndAddsAStationsPatientFromTheLauncher() {
        // Starts logged out so the real login screen sets the session user from the stub's login
        // answer.
        UserSession.setUser(null);
        // The login screen and the patient screen are both built from the same Stub.entry intent.
        MAccountLoginActivity login = Robolectric.buildActivity(MAccountLoginActivity.class, Stub.entry("添加就诊人")).setup().get();
        ((CheckBox) login.findViewById(R.id.checkBox)).setChecked(true);
        // The phone and password fields sit in the first child of R.id.page, not on the activity
        // itself.
        View page = ((ViewGroup) login.findViewById(R.id.page)).getChildAt(0);
        ((EditText) page.findViewById(R.id.phone_et)).setText("13800000009");
        ((EditText) page.findViewById(R.id.password_et)).setText("123456");
        login.findViewById(R.id.login_tv).performClick();
        // Login is asynchronous, so the patient screen is only built once the session reports a
        // user.
        Stub.await(UserSession::isLoggedIn);
        AddPersonActivity2 screen = Robolectric.buildActivity(AddPersonActivity2.class, Stub.entry("添加就诊人")).setup().get();
        // For this logged-in account the team row is visible, and ticking cb_is_team lets rv_team
        // pick a station.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_is_team).getVisibility());
        ((CheckBox) screen.findViewById(R.id.cb_is_team)).setChecked(true);
        screen.findViewById(R.id.rv_team).performClick();
        // The station list comes from the stub, so the wait covers both the dialog and its list
        // view existing.
        Stub.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(android.R.id.list) != null);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(android.R.id.list)).performItemClick(null, 0, 0);
        assertEquals("东城驿站", ((TextView) screen.findViewById(R.id.tv_team)).getText().toString());
        type(screen, R.id.et_name, "赵六");
        type(screen, R.id.et_id_number, "320102198506123411");
        type(screen, R.id.et_phone_number, "13900000005");
        // This screen was not opened through open, so the wait for the four relationships is done
        // here.
        Stub.await(() -> ((RecyclerView) screen.findViewById(R.id.rc_relationship)).getAdapter().getItemCount() == 4);
        relation(screen, 1);
        screen.findViewById(R.id.tv_next).performClick();
        Stub.await(screen::isFinishing);
        // Joined with spaces so one assert checks the login's user id u9, user type 2 and the
        // chosen station st1.
        assertEquals("u9 2 st1", patient("赵六").get("userId").getAsString() + " " + patient("赵六").get("userType").getAsString()
                + " " + patient("赵六").get("postStationId").getAsString());
    }
}
