/*
 * Drives the consult query screens under Robolectric against one stub backend shared by the class,
 * so rows the first test adds to consults stay for later tests. The list helpers read each row's
 * consult id, read count and praise count, and count rows minus the load-more footer. pick taps a
 * filter tab and chooses an option from the alert dialog that tab opens. One test pages, filters,
 * likes and opens a consult. Another checks the logged-out prompts, and a third checks the tab
 * counters and the unread count kept in SpUtil as EventBus events arrive.
 */
package dranodor.ui.consultquery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import dranodor.R;
import dranodor.net.res.consult1.ConsultInfoDTO;
import dranodor.ui.activity.consult.MConsultDetailsActivity;
import dranodor.ui.activity.doc.MDocConsultActivity;
import dranodor.ui.activity.doc.MDocQueryActivity;
import maccount.ui.activity.account.MAccountLoginActivity;
import modulebase.db.prefs.MessageCache;
import modulebase.net.res.pat.UserPat;
import modulebase.ui.activity.UserSession;
import modulebase.ui.adapter.ViewPageAdapter;
import modulebase.ui.event.ConsultEvent;
import modulebase.ui.event.MsgNewEvent;
import modulebase.ui.event.PushConsultEvent;
import modulebase.utils.other.SpUtil;
import stubserver.StubServer;
import testsupport.Stub;

@RunWith(RobolectricTestRunner.class)
public class ConsultPagesTest {

    /**
     * Started once in up and stopped in down, so its tables carry changes across tests.
     */
    private static StubServer stub;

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
        // UserSession is set through static calls, so clearing it keeps one test's login from
        // leaking into the next.
        UserSession.setUser(null);
    }

    static void logIn() {
        UserPat user = new UserPat();
        user.id = "u1";
        UserSession.setUser(user);
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Formats a row as id, read count and praise count separated by spaces, for example c3 30 8.
     */
    static String row(ListView list, int position) {
        ConsultInfoDTO.ConsultInfo info = ((ConsultInfoDTO) list.getItemAtPosition(position)).consultInfo;
        return info.id + " " + info.readCount + " " + info.praiseCount;
    }

    /** The list's rows, less its footer. */
    static int rows(ListView list) {
        // Returns -1 while no adapter is set, so a wait on a count cannot pass before the first
        // load. A list holding only the footer gives 0.
        return list.getAdapter() == null ? -1 : list.getAdapter().getCount() - 1;
    }

    static void pick(Activity screen, int tab, int option) {
        // Counts the dialogs shown so far, so the wait ends only when this tap has shown a new
        // one, not on an older dialog.
        int before = ShadowAlertDialog.getShownDialogs().size();
        screen.findViewById(tab).performClick();
        Stub.await(() -> ShadowAlertDialog.getShownDialogs().size() > before);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getListView().performItemClick(null, option, option);
    }

    /** Taps the only view showing text. */
    static void tap(Activity screen, String text) {
        // Polls until some view carrying the text exists and is shown, then clicks the first one
        // found.
        ArrayList<View> views = new ArrayList<>();
        Stub.await(() -> {
            screen.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
            return !views.isEmpty() && views.get(0).isShown();
        });
        views.get(0).performClick();
    }

    @Test
    public void queryPagesFiltersLikesAndOpensAConsultation() {
        // Adds eight copies of c3 under dept k3 with createTime 0 to 7. Together with the seeded
        // rows this makes twelve, more than one page.
        for (int i = 0; i < 8; i++) {
            JsonObject c = stub.find("consults", "id", "c3").deepCopy();
            c.addProperty("id", "x" + i);
            c.addProperty("deptId", "k3");
            c.addProperty("createTime", i);
            stub.table("consults").add(c);
        }
        logIn();
        MDocConsultActivity screen = Stub.open(MDocConsultActivity.class);
        ListView list = screen.findViewById(R.id.lv);
        // ten on the first page; scrolled to its end, the other two
        Stub.await(() -> rows(list) == 10);
        // Selecting the last of the first ten rows makes the list load the next page, which brings
        // the other two.
        list.setSelection(9);
        Stub.await(() -> rows(list) == 12);
        assertEquals("c2 5 0", row(list, 0));
        assertEquals("x0 30 8", row(list, 11));

        // Type option 2 shows 视频咨询 and leaves ten rows.
        pick(screen, R.id.tab_condition_2_ll, 2);
        Stub.await(() -> rows(list) == 10);
        assertEquals("视频咨询", text(screen, R.id.tab_condition_2_tv));
        // Sort option 1 moves c2 to the tenth row.
        pick(screen, R.id.tab_condition_3_ll, 1);
        Stub.await(() -> row(list, 9).startsWith("c2"));
        // Department option 0 shows 内科 and leaves only c3.
        pick(screen, R.id.tab_condition_1_ll, 0);
        Stub.await(() -> rows(list) == 1);
        assertEquals("内科", text(screen, R.id.tab_condition_1_tv));
        assertEquals("c3 30 8", row(list, 0));
        assertEquals(View.GONE, screen.findViewById(R.id.empty_tv).getVisibility());

        // The first like raises c3's praise count from 8 to 9 and shows a toast. After a second
        // tap the stub still holds 9.
        list.getChildAt(0).findViewById(R.id.tv_action).performClick();
        Stub.await(() -> "c3 30 9".equals(row(list, 0)));
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
        list.getChildAt(0).findViewById(R.id.tv_action).performClick();
        Stub.await(() -> stub.find("consults", "id", "c3").get("praiseCount").getAsInt() == 9);

        // A type 8 ConsultEvent with new counts updates the matching row in place. The assert runs
        // right after the post, so the row changes without a reload.
        ConsultEvent read = new ConsultEvent();
        read.type = 8;
        read.consultId = "c3";
        read.readCount = 31;
        read.praiseCount = 9;
        EventBus.getDefault().post(read);
        assertEquals("c3 31 9", row(list, 0));
        // Clicking the row opens the details screen with the consult id in arg0 and 1 in arg1.
        list.performItemClick(list.getChildAt(0), 0, 0);
        android.content.Intent details = Stub.next();
        assertEquals(MConsultDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("c3", details.getStringExtra("arg0"));
        assertEquals("1", details.getStringExtra("arg1"));

        // Department option 1 leaves just c2. Type option 1 then empties the list and shows
        // empty_tv.
        pick(screen, R.id.tab_condition_1_ll, 1);
        Stub.await(() -> rows(list) == 1 && row(list, 0).startsWith("c2"));
        pick(screen, R.id.tab_condition_2_ll, 1);
        Stub.await(() -> screen.findViewById(R.id.empty_tv).getVisibility() == View.VISIBLE);

        // Reads the screen's private pages field to call the first page's retry and refresh hooks
        // directly.
        ConsultQueryView page = (ConsultQueryView) ((List<?>) ReflectionHelpers.getField(screen, "pages")).get(0);
        JsonObject c2 = stub.find("consults", "id", "c2");
        // With c2 made 图文咨询, onRetry reloads under the current filters and finds it. Set back to
        // 视频咨询, onPageRefresh(0) reloads to no rows.
        c2.addProperty("consultType", "图文咨询");
        page.onRetry();
        Stub.await(() -> rows(list) == 1);
        c2.addProperty("consultType", "视频咨询");
        page.onPageRefresh(0);
        Stub.await(() -> rows(list) == 0);
    }

    @Test
    public void loggedOutTheConsultPagesAskToLogIn() {
        // Logged out, each screen shows a login prompt whose tap starts MAccountLoginActivity.
        UserSession.setUser(null);
        MDocConsultActivity query = Stub.open(MDocConsultActivity.class);
        tap(query, "请先登录");
        assertEquals(MAccountLoginActivity.class.getName(), Stub.next().getComponent().getClassName());
        MDocQueryActivity mine = Stub.open(MDocQueryActivity.class);
        tap(mine, "请登录");
        assertEquals(MAccountLoginActivity.class.getName(), Stub.next().getComponent().getClassName());
    }

    @Test
    public void tabsCountTheUsersConsultationsAndFollowTheirEvents() {
        logIn();
        MDocQueryActivity screen = Stub.open(MDocQueryActivity.class);
        // Tabs 2 to 4 show one consult each in brackets, tab 1 hides its counter, and the unread
        // count 1 is stored under MessageCache.UNREAD.
        Stub.await(() -> "(1)".equals(text(screen, R.id.tab_condition_num_2_tv)));
        assertEquals("(1)", text(screen, R.id.tab_condition_num_3_tv));
        assertEquals("(1)", text(screen, R.id.tab_condition_num_4_tv));
        assertEquals(View.GONE, screen.findViewById(R.id.tab_condition_num_1_tv).getVisibility());
        assertEquals("1", SpUtil.getString(MessageCache.UNREAD));

        // After two type 2 events, tab 4 grows from (1) to (3) and tab 3 is left blank.
        ConsultEvent finished = new ConsultEvent();
        finished.type = 2;
        EventBus.getDefault().post(finished);
        EventBus.getDefault().post(finished);
        assertEquals("", text(screen, R.id.tab_condition_num_3_tv));
        assertEquals("(3)", text(screen, R.id.tab_condition_num_4_tv));
        // Two type 5 push events take the stored unread count from 1 to 0 and not below, and a
        // type 4 event raises it back to 1.
        PushConsultEvent read = new PushConsultEvent();
        read.type = 5;
        EventBus.getDefault().post(read);
        EventBus.getDefault().post(read);
        assertEquals("0", SpUtil.getString(MessageCache.UNREAD));
        read.type = 4;
        EventBus.getDefault().post(read);
        assertEquals("1", SpUtil.getString(MessageCache.UNREAD));

        MsgNewEvent news = new MsgNewEvent();
        // MsgNewEvent makes the screen reload its counts from the stub, so tabs 3 and 4 show (1)
        // again.
        EventBus.getDefault().post(news);
        Stub.await(() -> "(1)".equals(text(screen, R.id.tab_condition_num_3_tv)));
        assertEquals("(1)", text(screen, R.id.tab_condition_num_4_tv));

        screen.findViewById(R.id.tab_condition_2_ll).performClick();
        assertTrue(screen.findViewById(R.id.tab_condition_2_tv).isSelected());
        // The inner ViewPager sits in the first child of the outer vp view and shares its id, so
        // it is looked up from that child.
        ViewPager tabs = ((ViewGroup) screen.findViewById(R.id.vp)).getChildAt(0).findViewById(R.id.vp);
        assertEquals(1, tabs.getCurrentItem());
        // Page 1 of the inner pager holds a list whose only row is c2.
        ListView toPay = ((ViewPageAdapter) tabs.getAdapter()).pages.get(1).getView().findViewById(R.id.lv);
        Stub.await(() -> rows(toPay) == 1);
        assertEquals("c2 5 0", row(toPay, 0));
    }
}
