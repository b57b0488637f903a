/*
 * Covers the nurse and pharmacist lists, a service's evaluation list with tag filters and paging,
 * writing an evaluation, and refunding orders, all against a stub server started once for the
 * class. Helpers idle the looper before reading list rows, click the screen's submit option by its
 * place in the layout, wait for toasts, and read the row the server appended last to a table. Some
 * tests change stub rows in place and put them back, and the order tests set the session user
 * first. A local EventBus subscriber is registered and unregistered around the one test that
 * counts change events.
 */
package dranodor.ui.activity.nurse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zhy.view.flowlayout.TagFlowLayout;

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
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import dranodor.R;
import dranodor.ui.activity.card.MDocCardActivity;
import dranodor.ui.activity.card.MNurseCardActivity;
import dranodor.ui.event.EvaluationChangedEvent;
import dranodor.ui.event.OrderChangedEvent;
import modulebase.net.common.RetrofitHelper;
import modulebase.net.common.UrlConfig;
import modulebase.net.res.pat.UserPat;
import modulebase.ui.activity.UserSession;
import modulebase.ui.view.dialog.ConfirmDialog;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import stubserver.StubServer;
import testsupport.Stub;

/** The nurse list, a service's evaluations, and evaluating or refunding an order. */
@RunWith(RobolectricTestRunner.class)
public class NurseServiceScreensTest {

    /**
     * One server for the class; rows added here (careServices s9, its evaluations, saved
     * evaluations and refunds) stay for later tests.
     */
    private static StubServer stub;

    /**
     * Collects order and evaluation change events in the order they arrive. It receives events
     * only while registered on the default EventBus.
     */
    public static class Events {
        final List<Object> got = new ArrayList<>();

        @Subscribe
        public void on(OrderChangedEvent e) {
            got.add(e);
        }

        @Subscribe
        public void on(EvaluationChangedEvent e) {
            got.add(e);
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

    static View row(RecyclerView list, int position) {
        // Idles the main looper first, so pending adapter updates are laid out and a view holder
        // exists at the position.
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void option(Activity screen) {
        // Takes the third child of the first child of the screen's root layout and clicks it as
        // the submit option. Every evaluate and refund test depends on that place in the layout.
        ViewGroup root = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        ((ViewGroup) root.getChildAt(0)).getChildAt(2).performClick();
    }

    static void awaitToast(String text) {
        // Polls until the latest toast has exactly this text, so an earlier toast with the same
        // text also ends the wait.
        Stub.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static JsonObject last(String table) {
        JsonArray rows = stub.table(table);
        // Returns the last row of the table, which is the one the server appended most recently.
        // An empty table makes the get throw.
        return rows.get(rows.size() - 1).getAsJsonObject();
    }

    @Test
    public void nursesAndPharmacistsAreListedAndOpenTheirCards() {
        NurseQueryActivity screen = Stub.open(NurseQueryActivity.class);
        RecyclerView list = screen.findViewById(R.id.rc);
        // The stub holds two nurse-list rows, and both adapter rows must exist before any are
        // read.
        Stub.await(() -> list.getAdapter().getItemCount() == 2);
        View nurse = row(list, 0);
        assertEquals("刘护士", text(nurse, R.id.doc_name_tv));
        assertEquals("4.8", text(nurse, R.id.doc_tag_grade_tv));
        // Title and service are joined by four spaces, as are hospital and department.
        assertEquals("主管护师    居家护理", text(nurse, R.id.doc_msg_tv));
        assertEquals("康复医院    护理部", text(nurse, R.id.doc_hos_tv));
        assertEquals(View.VISIBLE, nurse.findViewById(R.id.service_2_tv).getVisibility());
        assertEquals(View.INVISIBLE, nurse.findViewById(R.id.service_3_tv).getVisibility());
        assertEquals(View.GONE, nurse.findViewById(R.id.service_2_ll).getVisibility());
        // Clicking the nurse opens its card with id n1 as arg0.
        nurse.performClick();
        Intent card = Stub.next();
        assertEquals(MNurseCardActivity.class.getName(), card.getComponent().getClassName());
        assertEquals("n1", card.getStringExtra("arg0"));
        // The second row shows no grade and hides service_1_ll, and clicking it starts nothing.
        View desk = row(list, 1);
        assertEquals("", text(desk, R.id.doc_tag_grade_tv));
        assertEquals(View.GONE, desk.findViewById(R.id.service_1_ll).getVisibility());
        desk.performClick();
        assertNull(Stub.next());

        // Stub.entry gives the intent that the 药师咨询 entry starts, and the pharmacist list is built
        // from it.
        Intent host = Stub.entry("药师咨询");
        RecyclerView pharmacists = Robolectric.buildActivity(PharmacyQueryActivity.class, host).setup().get().findViewById(R.id.rc);
        Stub.await(() -> pharmacists.getAdapter().getItemCount() == 1);
        View pharmacist = row(pharmacists, 0);
        assertEquals("陈药师", text(pharmacist, R.id.doc_name_tv));
        assertEquals("慢病用药指导", text(pharmacist, R.id.doc_good_tv));
        assertEquals(View.INVISIBLE, pharmacist.findViewById(R.id.service_1_tv).getVisibility());
        assertEquals(View.VISIBLE, pharmacist.findViewById(R.id.service_3_tv).getVisibility());
        assertEquals(View.INVISIBLE, pharmacist.findViewById(R.id.service_7_tv).getVisibility());
        pharmacist.performClick();
        card = Stub.next();
        assertEquals(MDocCardActivity.class.getName(), card.getComponent().getClassName());
        // The pharmacist card gets id ph1 as arg0 and 2 as arg1.
        assertEquals("ph1 2", card.getStringExtra("arg0") + " " + card.getStringExtra("arg1"));
    }

    @Test
    public void evaluationsAreFilteredByTagOrShowTheEmptyView() {
        NurseServiceEvaluationActivity screen = Stub.open(NurseServiceEvaluationActivity.class, "s1");
        TagFlowLayout tags = screen.findViewById(R.id.flow_layout);
        RecyclerView list = screen.findViewById(R.id.rc_data);
        // Four tags load: 全部 first, then one per tag with its count in parentheses, such as
        // 准时上门(2).
        Stub.await(() -> tags.getChildCount() == 4);
        assertEquals("全部", ((TextView) tags.getChildAt(0)).getText().toString());
        assertEquals("准时上门(2)", ((TextView) tags.getChildAt(1)).getText().toString());
        assertEquals(3, list.getAdapter().getItemCount());
        // The fourth tag filters to one evaluation. That row is a plain TextView that starts with
        // the masked name and four of five stars.
        tags.getChildAt(3).performClick();
        Stub.await(() -> list.getAdapter().getItemCount() == 1);
        assertTrue(((TextView) row(list, 0)).getText().toString().startsWith("李*  ★★★★☆"));
        tags.getChildAt(0).performClick();
        Stub.await(() -> list.getAdapter().getItemCount() == 3);
        // The second evaluation's tags are emptied in place, so the same filter matches nothing
        // and the empty view shows. The tags are put back afterwards so later tests see the
        // original data.
        JsonObject li = stub.table("careEvaluations").get(1).getAsJsonObject();
        JsonArray liTags = li.getAsJsonArray("tags");
        li.add("tags", new JsonArray());
        tags.getChildAt(3).performClick();
        Stub.await(() -> screen.findViewById(R.id.rv_nurse_none).getVisibility() == View.VISIBLE);
        li.add("tags", liTags);

        // Service s3 has no evaluations, so the empty view shows with only the 全部 tag.
        NurseServiceEvaluationActivity none = Stub.open(NurseServiceEvaluationActivity.class, "s3");
        Stub.await(() -> none.findViewById(R.id.rv_nurse_none).getVisibility() == View.VISIBLE);
        assertEquals(1, ((TagFlowLayout) none.findViewById(R.id.flow_layout)).getChildCount());
        // An unknown service id ends in the 服务不存在 toast.
        Stub.open(NurseServiceEvaluationActivity.class, "nope");
        awaitToast("服务不存在");
    }

    /** Scrolls the evaluation list to its end and lets it stop there. */
    private static void scrolledToTheEnd(RecyclerView list) {
        // A layout 100000 pixels tall fits every loaded row, so the last item is visible when the
        // listeners are told that scrolling stopped.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 100000);
        // The list's private scroll listeners are called directly with SCROLL_STATE_IDLE, the
        // state change that paging reacts to.
        List<RecyclerView.OnScrollListener> listeners = ReflectionHelpers.getField(list, "mScrollListeners");
        listeners.forEach(l -> l.onScrollStateChanged(list, RecyclerView.SCROLL_STATE_IDLE));
    }

    @Test
    public void evaluationPagesLoadInTurnAfterAFailedPageOrARepeatedScroll() {
        JsonObject service = JsonParser.parseString("{id: 's9', serviceName: '护理9'}").getAsJsonObject();
        stub.table("careServices").add(service);
        // 25 evaluations for s9 make two full pages of 10 and a part page of 5. The first await
        // shows a page holds 10.
        for (int i = 0; i < 25; i++) {
            stub.table("careEvaluations").add(JsonParser.parseString("{serviceId: 's9', patName: '赵*', star: 5, content: '" + i + "', tags: []}"));
        }
        NurseServiceEvaluationActivity screen = Stub.open(NurseServiceEvaluationActivity.class, "s9");
        RecyclerView list = screen.findViewById(R.id.rc_data);
        Stub.await(() -> screen.details.size() == 10);
        // With the service removed, the next page request fails with the 服务不存在 toast, and the ten
        // loaded items stay.
        stub.table("careServices").remove(service);
        scrolledToTheEnd(list);
        awaitToast("服务不存在");
        // After the service is restored, two end-of-list scrolls in a row must still load just one
        // more page.
        stub.table("careServices").add(service);
        scrolledToTheEnd(list);
        scrolledToTheEnd(list);
        // The dispatcher of the app's Retrofit OkHttp client shows when no call is in flight, so
        // the count is checked only after every request and main-thread post has settled.
        Dispatcher calls = ((OkHttpClient) RetrofitHelper.getRetrofit(UrlConfig.BASE_URL).callFactory()).dispatcher();
        Stub.await(() -> screen.details.size() >= 20 && calls.runningCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
        // Item 10 holds content 10 and the total is 20, so the failed page was loaded later,
        // neither skipped nor loaded twice.
        assertEquals("10", screen.details.get(10).content);
        assertEquals(20, screen.details.size());
    }

    @Test
    public void anOrderIsEvaluatedOnceWithStarsTextAndTags() {
        Events events = new Events();
        EventBus.getDefault().register(events);
        // Order od1, 1 and number NO1. The same screen opened with 2 as its second argument serves
        // refunds below.
        NurseServiceEvaluateActivity screen = Stub.open(NurseServiceEvaluateActivity.class, "od1", "1", "NO1");
        RecyclerView markers = screen.findViewById(R.id.rc_list);
        Stub.await(() -> markers.getAdapter().getItemCount() == 2);
        RatingBar stars = screen.findViewById(R.id.access_rb);
        // A zero rating empties the marker list, and submitting is refused with 请选择评分.
        stars.setRating(0);
        option(screen);
        assertEquals("请选择评分", ShadowToast.getTextOfLatestToast());
        Stub.await(() -> markers.getAdapter().getItemCount() == 0);
        // Four stars read 比较满意 and bring one marker.
        stars.setRating(4);
        assertEquals("比较满意", text(screen.getWindow().getDecorView(), R.id.access_tv));
        Stub.await(() -> markers.getAdapter().getItemCount() == 1);
        row(markers, 0).performClick();
        ((EditText) screen.findViewById(R.id.et_content)).setText("很耐心");
        // The counter shows characters typed out of 200, and 很耐心 is 3.
        assertEquals("3/200", text(screen.getWindow().getDecorView(), R.id.tv_count));
        option(screen);
        Stub.await(screen::isFinishing);
        assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        // Two events in total from the order and evaluation types this subscriber listens for.
        assertEquals(2, events.got.size());
        // The saved row maps order od1 to service s2, with four stars, the clicked marker t3 and
        // the text.
        JsonObject saved = last("careEvaluations");
        assertEquals("s2", saved.get("serviceId").getAsString());
        assertEquals(4, saved.get("star").getAsInt());
        assertEquals("t3", saved.getAsJsonArray("tags").get(0).getAsString());
        assertEquals("很耐心", saved.get("content").getAsString());

        // Evaluating od1 a second time is refused by the server with 该订单已评价.
        NurseServiceEvaluateActivity again = Stub.open(NurseServiceEvaluateActivity.class, "od1", "1", "NO1");
        option(again);
        awaitToast("评价失败:该订单已评价");
        // With 666 as its third argument and no rating or text set here, ex1 still submits, and
        // the server marks its order row evaluated.
        NurseServiceEvaluateActivity exam = Stub.open(NurseServiceEvaluateActivity.class, "ex1", "1", "666");
        option(exam);
        Stub.await(exam::isFinishing);
        assertTrue(stub.find("orders", "id", "ex1").has("evaluated"));
        EventBus.getDefault().unregister(events);
    }

    @Test
    public void aPaidOrderIsRefundedFromItsDetailsWithItsTrimmedReason() {
        UserSession.setUser(user());
        RecyclerView orders = Stub.open(NurseOrderActivity.class).findViewById(R.id.rc_data);
        // The order list must hold exactly the five rows of user u1.
        Stub.await(() -> orders.getAdapter() != null && orders.getAdapter().getItemCount() == 5);
        row(orders, 0).performClick();
        OrderDetailsActivity done = Robolectric.buildActivity(OrderDetailsActivity.class, Stub.next()).setup().get();
        // Row 0's details hide the refund button, and its evaluations link opens with service s2.
        assertEquals(View.GONE, done.findViewById(R.id.tv_refund).getVisibility());
        done.findViewById(R.id.tv_evaluations).performClick();
        assertEquals("s2", Stub.next().getStringExtra("arg0"));
        row(orders, 1).performClick();
        OrderDetailsActivity details = Robolectric.buildActivity(OrderDetailsActivity.class, Stub.next()).setup().get();
        assertEquals("上门打针\n订单号：NO2\n金额：￥80.00\n状态：已支付", text(details.getWindow().getDecorView(), R.id.tv_info));
        details.findViewById(R.id.tv_refund).performClick();
        Intent refund = Stub.next();
        // The refund intent passes order id, 2 and order number as arg0 to arg2.
        assertEquals("od2 2 NO2", refund.getStringExtra("arg0") + " " + refund.getStringExtra("arg1") + " " + refund.getStringExtra("arg2"));
        NurseServiceEvaluateActivity screen = Robolectric.buildActivity(NurseServiceEvaluateActivity.class, refund).setup().get();
        TextView tip = screen.findViewById(R.id.tv_content);
        Stub.await(() -> tip.getVisibility() == View.VISIBLE);
        // The refund tip shows the expected return of ¥80.00, the order's amount.
        assertEquals("★重要提示★\n预计退还¥80.00", tip.getText().toString());
        option(screen);
        // An empty reason is refused with 请填写退款理由.
        awaitToast("请填写退款理由");
        ((EditText) screen.findViewById(R.id.et_content)).setText("  行程有变  ");
        // A reason padded with spaces is saved trimmed, and submitting also finishes the details
        // screen that opened the form.
        option(screen);
        Stub.await(screen::isFinishing);
        assertTrue(details.isFinishing());
        assertEquals("行程有变", last("careRefunds").get("reason").getAsString());
        RecyclerView after = Stub.open(NurseOrderActivity.class).findViewById(R.id.rc_data);
        // Back in the list, row 1 now ends with 退款中.
        Stub.await(() -> after.getAdapter() != null && Stub.row(after, 1).endsWith("退款中"));

        // A refund of ex2 with 666 as its third argument is saved with orderId ex2.
        NurseServiceEvaluateActivity exam = Stub.open(NurseServiceEvaluateActivity.class, "ex2", "2", "666");
        ((EditText) exam.findViewById(R.id.et_content)).setText("重复下单");
        option(exam);
        Stub.await(exam::isFinishing);
        assertEquals("ex2", last("careRefunds").get("orderId").getAsString());
    }

    @Test
    public void aRefundAfterTheNurseSetOutIsConfirmedFirst() {
        UserSession.setUser(user());
        NurseServiceEvaluateActivity screen = Stub.open(NurseServiceEvaluateActivity.class, "od3", "2", "NO3");
        ((EditText) screen.findViewById(R.id.et_content)).setText("不需要了");
        option(screen);
        // For an order in SERVING, submitting first shows a ConfirmDialog, and the order is left
        // unchanged until it is confirmed.
        Stub.await(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
        assertEquals("SERVING", stub.find("orders", "id", "od3").get("status").getAsString());
        // button1 is the dialog's positive button, which goes on with the refund.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        Stub.await(screen::isFinishing);
        // The saved refund carries amount 4000.
        assertEquals(4000, last("careRefunds").get("amount").getAsInt());
    }

    static UserPat user() {
        // A new UserPat with id u1 on each call, so a test that changes the session user does not
        // change the one another test uses.
        UserPat user = new UserPat();
        user.id = "u1";
        return user;
    }
}
