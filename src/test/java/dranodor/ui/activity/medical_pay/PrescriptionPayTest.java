/*
 * Exercises the prescription payment screen in two ways against the stub: typing a pay code and
 * confirming the bill, and scanning electronic insurance codes delivered as QrcodeEvent posts on
 * the default EventBus. After a scan, a popup offers pre-pay, settlement and pay by code. openPay
 * sets user u1, starts the screen through ActivityNavigator and builds it from the captured
 * Intent, so the screen gets the navigator's own extras. The controller is kept so close can
 * destroy the screen after each test, before later tests post scans. scanned, prePaid and
 * resultShows wrap the scan, popup and result-dialog waits.
 */
package dranodor.ui.activity.medical_pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Stub.await;
import static testsupport.Stub.next;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import dranodor.R;
import dranodor.ui.activity.nurse.NursePayActivity;
import dranodor.ui.event.QrcodeEvent;
import modulebase.net.res.pat.UserPat;
import modulebase.ui.dialog.common.ResultDialog;
import modulebase.utils.other.ActivityNavigator;
import modulebase.ui.activity.UserSession;
import stubserver.StubServer;
import testsupport.Stub;

/** Paying prescriptions by pay code and by scanned e-insurance code, against the stub backend. */
@RunWith(RobolectricTestRunner.class)
public class PrescriptionPayTest {

    private static StubServer stub;

    @BeforeClass
    public static void up() {
        stub = Stub.start();
    }

    @AfterClass
    public static void down() {
        stub.stop();
    }

    /**
     * Stays null in tests that never call openPay, which close allows for.
     */
    private ActivityController<PrescriptionDrugPayActivity> screen;

    private PrescriptionDrugPayActivity openPay() {
        UserPat user = new UserPat();
        user.id = "u1";
        UserSession.setUser(user);
        ActivityNavigator.startActivity(PrescriptionDrugPayActivity.class);
        screen = Robolectric.buildActivity(PrescriptionDrugPayActivity.class, next()).setup();
        return screen.get();
    }

    /** Closes the screen, so its pages stop taking scan events. */
    @After
    public void close() {
        if (screen != null) {
            screen.destroy();
        }
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * The code box is taken to be the first child of code_ll.
     */
    private static EditText codeBox(View root) {
        return (EditText) ((ViewGroup) root.findViewById(R.id.code_ll)).getChildAt(0);
    }

    @Test
    public void validPayCodeShowsTheBillAndConfirmOpensThePayScreen() {
        View pay = openPay().getWindow().getDecorView();
        // Code 8888 is valid, so the bill becomes visible once the lookup returns.
        codeBox(pay).setText("8888");
        await(() -> pay.findViewById(R.id.scrollView).getVisibility() == View.VISIBLE);
        assertEquals("张三", text(pay, R.id.tv_name));
        assertEquals("MZ10086", text(pay, R.id.tv_number));
        // Amounts are shown in yuan with two decimals; the ￥ 45.00 actually paid reaches the pay
        // screen as 4500 cents in arg0.
        assertEquals("￥ 50.00", text(pay, R.id.tv_total_money));
        assertEquals("￥ 45.00", text(pay, R.id.tv_actual_money));
        pay.findViewById(R.id.tv_confirm).performClick();
        Intent intent = next();
        assertEquals(NursePayActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("4500", intent.getStringExtra("arg0"));
        assertEquals("W8888", intent.getStringExtra("arg1"));
        assertEquals("334", intent.getStringExtra("arg3"));
        assertEquals("8888", intent.getStringExtra("arg4"));
        // A pay code alone sets no arg5, which the scanned flow fills with the patient id.
        assertNull(intent.getStringExtra("arg5"));
    }

    @Test
    public void wrongOrPaidPayCodeShowsTheServersMessageAndClearsTheBoxes() {
        View pay = openPay().getWindow().getDecorView();
        EditText box = codeBox(pay);
        // Fewer than four digits sets the prompt right away, with no wait.
        box.setText("123");
        assertEquals("请输入缴费码", text(pay, R.id.tv_notice));
        // An unknown four-digit code shows the server's invalid notice and leaves the box as
        // typed.
        box.setText("1234");
        await(() -> text(pay, R.id.tv_notice).startsWith("缴费码无效"));
        assertEquals("a longer code goes on", "1234", box.getText().toString());
        // Six digits end with the box emptied and confirm hidden.
        box.setText("123456");
        await(() -> box.length() == 0);
        assertEquals(View.GONE, pay.findViewById(R.id.tv_confirm).getVisibility());
        box.setText("6666");
        await(() -> text(pay, R.id.tv_notice).equals("该缴费码已缴费"));
    }

    /**
     * A bad code first produces a toast that carries the 1700 code, and then QR100 fills the list
     * with its two prescriptions, E1 and E2.
     */
    private RecyclerView scanned(PrescriptionDrugPayActivity pay) {
        pay.findViewById(R.id.rl_scan).performClick();
        post("BAD");
        await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("请刷新电子医保凭证，重新扫码；1700"));
        post("QR100");
        RecyclerView list = pay.findViewById(R.id.rc_data);
        await(() -> list.getVisibility() == View.VISIBLE && list.getChildCount() == 2);
        return list;
    }

    /**
     * Every registered subscriber receives the event, which is why close destroys the previous
     * test's screen.
     */
    private static void post(String code) {
        QrcodeEvent event = new QrcodeEvent();
        event.code = code;
        EventBus.getDefault().post(event);
    }

    /**
     * The previous popup is recorded first, so the wait ends only on a popup opened by this click.
     */
    private PopupWindow prePaid(RecyclerView list, int position) {
        PopupWindow old = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        list.getChildAt(position).performClick();
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != old);
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Whether the result dialog in front shows text. */
    static boolean resultShows(String text) {
        // Only the latest dialog is checked; it must be a ResultDialog that is showing.
        Dialog d = ShadowDialog.getLatestDialog();
        return d instanceof ResultDialog && d.isShowing() && shows(d.getWindow().getDecorView(), text);
    }

    /**
     * Searches the whole view tree depth-first; |= makes sure every child is visited, and the
     * result is true if any TextView matches the text exactly.
     */
    static boolean shows(View v, String text) {
        boolean found = v instanceof TextView && text.equals(((TextView) v).getText().toString());
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            found |= shows(((ViewGroup) v).getChildAt(i), text);
        }
        return found;
    }

    @Test
    public void scannedPrescriptionSettlesByInsuranceAndIsMarkedComplete() {
        PrescriptionDrugPayActivity pay = openPay();
        RecyclerView list = scanned(pay);
        PopupWindow popup = prePaid(list, 0);
        assertTrue(text(popup.getContentView(), R.id.pay_info_tv).contains("E1"));
        // Paying E1 by insurance settles and completes it, the row's state changes, and tapping it
        // again only shows the already-settled toast.
        popup.getContentView().findViewById(R.id.pay_insurance_tv).performClick();
        await(() -> resultShows("该订单已完成"));
        assertEquals("已完成", text(list.getChildAt(0), R.id.item_qrcode_state_tv));
        list.getChildAt(0).performClick();
        await(() -> "该处方已结算".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void popupPaysByCodeAndAPrescriptionLeftToPayIsNotSettled() {
        PrescriptionDrugPayActivity pay = openPay();
        RecyclerView list = scanned(pay);
        // Tapping E2's state label queries its status, and the result dialog reports that it
        // hasn't been paid.
        list.getChildAt(1).findViewById(R.id.item_qrcode_state_tv).performClick();
        await(() -> resultShows("该订单尚未支付"));
        View popup = prePaid(list, 1).getContentView();
        // Settling before paying is refused locally with a toast, so the check needs no wait.
        popup.findViewById(R.id.pay_settle_tv).performClick();
        assertEquals("请先支付", ShadowToast.getTextOfLatestToast());
        popup.findViewById(R.id.pay_code_tv).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent[] opened = new Intent[1];
        // The Intent arrives only after the request answers, so next() is polled until it returns
        // one.
        await(() -> (opened[0] = next()) != null);
        assertEquals(NursePayActivity.class.getName(), opened[0].getComponent().getClassName());
        assertEquals("2500", opened[0].getStringExtra("arg0"));
        // arg5 and arg6 carry the patient and the prescription; arg8 starts with RP, like the
        // readypaynum that pre-pay issues.
        assertEquals("P1", opened[0].getStringExtra("arg5"));
        assertEquals("E2", opened[0].getStringExtra("arg6"));
        assertTrue(opened[0].getStringExtra("arg8").startsWith("RP"));
        // Opening the pay screen doesn't pay, so the server still refuses settlement and E2 keeps
        // complete "0".
        popup.findViewById(R.id.pay_settle_tv).performClick();
        await(() -> resultShows("该处方尚未缴费"));
        assertEquals("0", StubServer.str(stub.find("qrcodePrescriptions", "expid", "E2"), "complete"));

        View page = pay.getWindow().getDecorView();
        // E2's stored pay code typed into the box leads to a bill whose confirm carries E2, which
        // ties the pay-code path to the scanned prescription.
        codeBox(page).setText(StubServer.str(stub.find("qrcodePrescriptions", "expid", "E2"), "paycode"));
        await(() -> page.findViewById(R.id.scrollView).getVisibility() == View.VISIBLE);
        page.findViewById(R.id.tv_confirm).performClick();
        assertEquals("E2", next().getStringExtra("arg6"));
    }

    @Test
    public void launcherEntryOpensThePayScreen() {
        // A user with no id is enough for the launcher entry, found by its label, to open the
        // screen.
        UserSession.setUser(new UserPat());
        assertEquals(PrescriptionDrugPayActivity.class.getName(), Stub.entry("结算缴费").getComponent().getClassName());
    }
}
