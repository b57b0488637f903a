/*
 * Robolectric tests of the carer's patient list screen against a stub server. Each test signs in
 * user u1, opens PatientListActivity, waits until the RecyclerView shows the expected row count,
 * and lays it out so rows can be clicked. One test searches, opens a patient's details and
 * confirms a patient. The other adds a patient through PatientDetailActivity, checks that the stub
 * stored it, and deletes it.
 */
package com.elvitec.pat.msupportworker.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.elvitec.pat.msupportworker.R;
import com.elvitec.pat.msupportworker.net.res.PatientListRes;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import modulebase.net.res.pat.UserPat;
import modulebase.ui.activity.UserSession;
import stubserver.StubServer;
import testsupport.Stub;

/** The care recipients: list, search, confirm, view, add and delete. */
@RunWith(RobolectricTestRunner.class)
public class PatientListActivityTest {

    /**
     * Started once for the class, so both tests share its data; the add test deletes what it adds,
     * which leaves two rows for the other test.
     */
    private static StubServer stub;
    private PatientListActivity screen;
    private RecyclerView list;

    /**
     * Subscribes to any event type and keeps only the latest one posted while it is registered.
     */
    public static class Events {
        Object last;

        @Subscribe
        public void on(Object event) {
            last = event;
        }
    }

    @BeforeClass
    public static void up() {
        stub = Stub.start();
    }

    @AfterClass
    public static void down() {
        stub.stop();
    }

    @After
    public void leave() {
        // Each test opens a new screen, and unregistering it keeps old screens off the shared
        // default bus.
        EventBus.getDefault().unregister(screen);
    }

    private void open(int rows) {
        UserPat user = new UserPat();
        user.id = "u1";
        UserSession.setUser(user);
        screen = Stub.open(PatientListActivity.class);
        list = screen.findViewById(R.id.rc_data);
        await(rows);
    }

    private void await(int rows) {
        // Until the reply arrives the adapter may be missing or hold other data, so the wait
        // checks both.
        Stub.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == rows);
        // Robolectric creates no row views until the list is laid out: the width is exactly 1000,
        // and a height spec of 0 (UNSPECIFIED) lets the list grow to fit every row.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), 0);
        list.layout(0, 0, 1000, list.getMeasuredHeight());
    }

    private void click(int row, int id) {
        // row indexes the laid-out children, which match adapter positions because the whole list
        // is laid out from the top.
        list.getChildAt(row).findViewById(id).performClick();
    }

    @Test
    public void listsSearchesViewsAndConfirmsARecipient() {
        open(2);
        EditText search = screen.findViewById(R.id.et_search);
        search.setText("小");
        // The search runs on the keyboard's search action, and this term narrows the two rows to
        // one.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        await(1);
        click(0, R.id.patient_view_tv);
        Intent view = Stub.next();
        assertEquals(PatientDetailActivity.class.getName(), view.getComponent().getClassName());
        PatientListRes.PatientDetails patient = (PatientListRes.PatientDetails) view.getSerializableExtra("bean");
        assertEquals("王小六", patient.name);
        assertEquals("1400000000", patient.carerHosId);
        search.setText("");
        await(2);

        Events events = new Events();
        EventBus.getDefault().register(events);
        // After the search is cleared, row 1 is the same patient; confirming it posts that patient
        // as the event and finishes the screen.
        click(1, R.id.patient_confirm_tv);
        EventBus.getDefault().unregister(events);
        assertEquals("王小六", ((PatientListRes.PatientDetails) events.last).name);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void addsARecipientThenDeletesIt() {
        open(2);
        screen.onTitleOptionClick();
        Intent add = Stub.next();
        assertNull(add.getSerializableExtra("bean"));
        PatientDetailActivity detail = Robolectric.buildActivity(PatientDetailActivity.class, add).setup().get();
        String[] values = {"赵七", "1370000", "110101196003031234", "东城区3号"};
        int[] fields = {R.id.patient_name_et, R.id.patient_mobile_et, R.id.patient_idcard_et, R.id.patient_address_et};
        for (int i = 0; i < fields.length; i++) {
            ((EditText) detail.findViewById(fields[i])).setText(values[i]);
        }
        detail.findViewById(R.id.patient_save_tv).performClick();
        // A seven-digit mobile number is refused with the mobile toast; the next line supplies
        // eleven digits.
        Stub.await(() -> "请填写正确的手机号".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) detail.findViewById(R.id.patient_mobile_et)).setText("13700000003");
        detail.findViewById(R.id.patient_save_tv).performClick();
        Stub.await(detail::isFinishing);
        await(3);
        // The stub stores the new patient under the signed-in user's id.
        assertEquals("u1", StubServer.str(stub.find("carerPatients", "name", "赵七"), "userId"));

        // The new patient is row 2, and deleting it goes through a confirm dialog.
        click(2, R.id.patient_delete_tv);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(2);
        assertNull(stub.find("carerPatients", "name", "赵七"));
    }
}
