/*
 * Tests the medicine-renewal home screen and the screens it leads to, against the stub backend.
 * Each test opens a screen through Stub.open with a patient, waits until the network answers fill
 * its texts, then taps views. It reads the next intent the app started, the latest toast or the
 * latest dialog. Before each test the user u1 is logged in. After each test, settle waits for
 * calls in flight and unregisters the opened screens from EventBus. Tests that change stub records
 * set them back afterwards.
 */
package mroom.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import modulebase.net.common.RetrofitHelper;
import modulebase.net.common.UrlConfig;
import modulebase.net.res.pat.IllPatRes;
import modulebase.net.res.pat.UserPat;
import modulebase.ui.activity.UserSession;
import mpatcard.ui.activity.bound.BoundRestActivity;
import mroom.R;
import mroom.ui.activity.registered.MRoomRegisterRecordActivity;
import mroom.ui.bean.DrugReq;
import stubserver.StubServer;
import testsupport.Stub;

@RunWith(RobolectricTestRunner.class)
public class MRoomHomePatActivityTest {

    private static StubServer stub;
    /**
     * The home screens a test opened. settle unregisters each one from the default EventBus and
     * empties the list.
     */
    private static final List<Object> screens = new ArrayList<>();

    @BeforeClass
    public static void up() {
        stub = Stub.start();
    }

    @AfterClass
    public static void down() {
        stub.stop();
    }

    /** Answers still on the way and EventBus outlive a test: wait for the first, leave the second. */
    @After
    public void settle() {
        // Reaches the OkHttp dispatcher behind the Retrofit client for BASE_URL. Waiting for zero
        // running calls and an idle looper keeps a late answer from landing in the next test.
        Dispatcher calls = ((OkHttpClient) RetrofitHelper.getRetrofit(UrlConfig.BASE_URL).callFactory()).dispatcher();
        Stub.await(() -> calls.runningCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
        screens.forEach(EventBus.getDefault()::unregister);
        screens.clear();
    }

    @Before
    public void login() {
        UserPat user = new UserPat();
        user.id = "u1";
        // The screens read the logged-in user, so u1 is set before every test.
        UserSession.setUser(user);
    }

    @Test
    public void visitOnRecordGoesOnToSubmitAfterConfirmingTheFundType() {
        MRoomHomePatActivity home = open("cp1", "李四");
        assertEquals("0100001", text(home, R.id.pat_card_tv));
        assertEquals("未住院", text(home, R.id.tv_is_in_hos));
        assertEquals(View.VISIBLE, home.findViewById(R.id.rv_person_type).getVisibility());
        assertEquals("复诊开药仅限本院已就诊的18岁以上患者", text(home, R.id.tv_top_tips));
        // Choosing 自费 differs from the fund type on the card, so going on first asks for
        // confirmation.
        pick(home, R.id.rv_person_type, "自费");
        home.findViewById(R.id.pat_prescription_tv).performClick();
        // A progress dialog shows while the check runs. The test waits until the latest dialog is
        // something else, which here is the confirmation.
        Stub.await(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        assertEquals("所选人员类别与就诊卡登记的不一致，是否继续？",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent submit = awaitNext();
        assertEquals(SubmitInfo2Activity.class.getName(), submit.getComponent().getClassName());
        assertEquals("cp1", ((IllPatRes) submit.getSerializableExtra("bean")).id);
        // The submit screen gets its settings as string extras arg0 to arg4.
        assertArgs(submit, "0", "2", "0", "", "0");
        // No log message may contain this ID number.
        assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.msg.contains("11010519491231002X")));
    }

    @Test
    public void noVisitChoosesADepartmentForAnAddedDrugPerson() {
        // Opened without a patient, the screen loads 李四 by itself. Item 1 of the change dialog
        // then switches to 王五, card B200002, whose in-hospital row is hidden.
        MRoomHomePatActivity home = Stub.open(MRoomHomePatActivity.class);
        screens.add(home);
        Stub.await(() -> text(home, R.id.pat_name_tv).equals("姓名：李四"));
        home.findViewById(R.id.pat_change_tv).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Stub.await(() -> text(home, R.id.pat_card_tv).equals("B200002"));
        assertEquals("姓名：王五", text(home, R.id.pat_name_tv));
        assertEquals(View.GONE, home.findViewById(R.id.rv_is_in_hos).getVisibility());

        // Choosing "others" makes the screen ask for a drug person. The add screen gets the
        // current patient cp2 as arg0.
        home.findViewById(R.id.rb_others).performClick();
        home.findViewById(R.id.tv_add_person).performClick();
        Intent add = awaitNext();
        assertEquals("cp2", add.getStringExtra("arg0"));
        // Robolectric records the start but does not create the screen, so it is built here from
        // the recorded intent.
        AddDrugPersonActivity adding = Robolectric.buildActivity(AddDrugPersonActivity.class, add).setup().get();
        ((EditText) adding.findViewById(R.id.drug_person_name_et)).setText("王小五");
        ((EditText) adding.findViewById(R.id.drug_person_idcard_et)).setText("12345");
        adding.findViewById(R.id.drug_person_submit_tv).performClick();
        // A five-digit ID number is refused with a toast, and the screen stays open.
        Stub.await(() -> "身份证号格式不正确".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) adding.findViewById(R.id.drug_person_idcard_et)).setText("110101198501011234");
        adding.findViewById(R.id.drug_person_submit_tv).performClick();
        RecyclerView persons = home.findViewById(R.id.rc_person_info);
        // Waits until the add screen has finished and the home screen lists the one new person.
        Stub.await(() -> adding.isFinishing() && persons.getAdapter() != null && persons.getAdapter().getItemCount() == 1);

        home.findViewById(R.id.pat_prescription_tv).performClick();
        Intent choose = awaitNext();
        assertEquals(ChooseDepartDocActivity.class.getName(), choose.getComponent().getClassName());
        DrugReq req = (DrugReq) choose.getSerializableExtra("bean");
        assertEquals("cp2", req.pat.id);
        // personFlag "1" marks a person other than the patient, and the stub's person ids begin
        // with "dp".
        assertEquals("1", req.personFlag);
        assertTrue(req.drugPersonId.startsWith("dp"));
        assertEquals("1", req.visitRecord);
    }

    @Test
    public void switchedOffRenewalOpensTheRegisterRecords() {
        // Setting isOpen to "1" for hospital 1400000000 makes the prescription button open the
        // register records instead. It is set back to "0" before the asserts, so a failing assert
        // still leaves the record restored.
        JsonObject settings = stub.find("drugSettings", "hosId", "1400000000");
        settings.addProperty("isOpen", "1");
        MRoomHomePatActivity home = open("cp2", "王五");
        home.findViewById(R.id.pat_prescription_tv).performClick();
        Intent records = awaitNext();
        settings.addProperty("isOpen", "0");
        assertEquals(MRoomRegisterRecordActivity.class.getName(), records.getComponent().getClassName());
        assertArgs(records, "", "", "0", "");
    }

    @Test
    public void checksRefuseMinorsInPatientsMissingPersonsAndUnknownCards() {
        // cp3 is under 18. Choosing "others" without a person is refused first, and choosing
        // "self" is refused for age.
        MRoomHomePatActivity child = open("cp3", "张小明");
        child.findViewById(R.id.rb_others).performClick();
        assertToastAfterGo(child, "请选择代开药人");
        child.findViewById(R.id.rb_self).performClick();
        assertToastAfterGo(child, "本院互联网复诊不接受18岁以下患者，请线下就诊");

        MRoomHomePatActivity adult = open("cp1", "李四");
        // Each refusal is checked in turn: in hospital, then no fund type, then a card number the
        // backend no longer knows.
        pick(adult, R.id.rv_is_in_hos, "住院");
        assertToastAfterGo(adult, "住院病人不能使用此功能");
        pick(adult, R.id.rv_is_in_hos, "未住院");
        assertToastAfterGo(adult, "请选择险种类型");
        pick(adult, R.id.rv_person_type, "职工医保");
        JsonObject card = stub.find("cardRecords", "compatRecord", "0100001");
        // Points the card record at an unknown number for one check, then sets it back at 442. A
        // failure in between leaves it changed.
        card.addProperty("compatRecord", "0100009");
        assertToastAfterGo(adult, "就诊卡不存在");
        card.addProperty("compatRecord", "0100001");
    }

    @Test
    public void patientWithoutCardIsSentToBindOneThatThenShows() {
        MRoomHomePatActivity home = open("cp4", "赵六");
        // A patient without a card is sent straight to the binding screen when the home screen
        // opens.
        assertEquals(BoundRestActivity.class.getName(), awaitNext().getComponent().getClassName());
        assertEquals("去绑卡", text(home, R.id.pat_card_option_tv));
        home.findViewById(R.id.pat_prescription_tv).performClick();
        // The dialog's button is found by its text, because only the text is known here.
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "绑定").performClick();
        Intent bind = awaitNext();
        // The binding screen gets "1" and the hospital id 1400000000 as arg0 and arg1.
        assertArgs(bind, "1", "1400000000");
        BoundRestActivity bound = Robolectric.buildActivity(BoundRestActivity.class, bind).setup().get();
        ((EditText) bound.findViewById(R.id.bound_card_et)).setText("0100001");
        bound.findViewById(R.id.bound_submit_tv).performClick();
        // 0100001 already belongs to another patient and is refused with a toast.
        Stub.await(() -> "该就诊卡已绑定".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) bound.findViewById(R.id.bound_card_et)).setText("D400004");
        bound.findViewById(R.id.bound_submit_tv).performClick();
        // After binding D400004, the home screen shows the new card without being reopened.
        Stub.await(() -> text(home, R.id.pat_card_tv).equals("D400004"));
        assertEquals("切换就诊卡", text(home, R.id.pat_card_option_tv));

        home.findViewById(R.id.pat_card_option_tv).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // Item 0 of the card dialog selects D400004, the patient's only card record.
        assertEquals("D400004", home.getPatInfo().getOptionKh());
        assertEquals(1, home.getPatInfo().userCommonPatRecords.size());
    }

    @Test
    public void departmentAndDoctorRowsAndTheirChoice() {
        DrugReq req = new DrugReq();
        req.visitRecord = "1";
        ChooseDepartDocActivity screen = Stub.open(ChooseDepartDocActivity.class, req);
        ListView list = screen.findViewById(R.id.depart_doc_lv);
        // The rows are a department, an open doctor and a stopped doctor, in that order.
        Stub.await(() -> list.getAdapter().getCount() == 3);
        View dept = list.getAdapter().getView(0, null, list);
        assertRow(dept, "内科", "普通号", "示范诊所", "预约", 0xff666666);
        assertEquals(View.GONE, dept.findViewById(R.id.make_goods_tv).getVisibility());
        assertEquals(View.VISIBLE, dept.findViewById(R.id.line_1_v).getVisibility());
        View doc = list.getAdapter().getView(1, null, list);
        // The type line is the department, three spaces and the title, so "内科   主任医师". A doctor
        // without a title gives "外科   " at 484.
        assertRow(doc, "王医生", "内科   主任医师", "康复医院", "预约", 0xff666666);
        assertEquals("擅长：高血压、糖尿病", text(doc, R.id.make_goods_tv));
        View stopped = list.getAdapter().getView(2, null, list);
        // A stopped row shows 停诊 in the lighter 0xffaaaaaa instead of 0xff666666.
        assertRow(stopped, "赵医生", "外科   ", "示范诊所", "停诊", 0xffaaaaaa);
        assertEquals("擅长：暂未填写", text(stopped, R.id.make_goods_tv));
        assertEquals(View.GONE, stopped.findViewById(R.id.line_1_v).getVisibility());

        // Tapping a stopped row only shows a toast and starts no screen.
        list.performItemClick(stopped, 2, 2);
        assertEquals("暂不可预约，请选择其他科室或医生", ShadowToast.getTextOfLatestToast());
        list.performItemClick(doc, 1, 1);
        DrugReq chosen = (DrugReq) awaitNext().getSerializableExtra("bean");
        assertEquals("y1", chosen.docId);
        assertEquals("内科", chosen.deptName);
    }

    /**
     * Waits for both the name and the non-empty tip, so both answers that fill the screen have
     * arrived before the test taps anything.
     */
    private static MRoomHomePatActivity open(String patId, String name) {
        IllPatRes pat = new IllPatRes();
        pat.id = patId;
        MRoomHomePatActivity home = Stub.open(MRoomHomePatActivity.class, pat);
        screens.add(home);
        Stub.await(() -> text(home, R.id.pat_name_tv).equals("姓名：" + name) && !text(home, R.id.tv_top_tips).isEmpty());
        return home;
    }

    /** Taps the row until its picker lists option, then taps the option. */
    private static void pick(Activity screen, int row, String option) {
        // Each pass taps the row again, because the picker's options can arrive after the first
        // tap. This opens a new dialog on every try until the option is there.
        Stub.await(() -> {
            screen.findViewById(row).performClick();
            View item = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), option);
            if (item != null) {
                item.performClick();
            }
            return item != null;
        });
    }

    private static void assertToastAfterGo(Activity screen, String toast) {
        // Clears older toasts, so an identical earlier toast cannot end the wait.
        ShadowToast.reset();
        screen.findViewById(R.id.pat_prescription_tv).performClick();
        Stub.await(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static Intent awaitNext() {
        // A one-slot array lets the lambda store the intent. Stub.next takes the intent off the
        // queue of started activities, so each intent is returned once.
        Intent[] next = new Intent[1];
        Stub.await(() -> (next[0] = Stub.next()) != null);
        return next[0];
    }

    /**
     * Checks extras arg0, arg1 and so on, only as many as there are arguments. Any further extras
     * are not checked.
     */
    private static void assertArgs(Intent intent, String... args) {
        for (int i = 0; i < args.length; i++) {
            assertEquals(args[i], intent.getStringExtra("arg" + i));
        }
    }

    private static void assertRow(View row, String name, String type, String hos, String state, int color) {
        assertEquals(name, text(row, R.id.make_name_tv));
        assertEquals(type, text(row, R.id.make_type_tv));
        assertEquals(hos, text(row, R.id.make_hos_tv));
        assertEquals(state, text(row, R.id.doc_state_tv));
        assertEquals(color, ((TextView) row.findViewById(R.id.doc_state_tv)).getCurrentTextColor());
    }

    private static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first search for the first TextView whose whole text equals text. It returns null when
     * none is found, which pick relies on.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
