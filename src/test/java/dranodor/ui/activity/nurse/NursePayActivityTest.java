/*
 * Tests the pay screen for each business type against a stub server, with session user u1 set once
 * for the class. Screens open through Stub.open with an amount in hundredths, an order id, a third
 * value, a business type and sometimes a code. The tests then read the stub's live order rows to
 * see which pay data the server issued, click the pay ways and the pay button, and check toasts,
 * finishing and the next started intent. The Alipay result handler is driven through reflection,
 * and the main looper is idled so that posted work runs.
 */
package dranodor.ui.activity.nurse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Stub.await;
import static testsupport.Stub.next;
import static testsupport.Stub.open;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import dranodor.R;
import dranodor.ui.activity.physical_examination.PhysicalOrderListActivity;
import dranodor.ui.event.EvaluationChangedEvent;
import dranodor.ui.event.OrderChangedEvent;
import dranodor.ui.event.PayCodeEvent;
import modulebase.net.res.pat.UserPat;
import modulebase.ui.activity.UserSession;
import stubserver.StubServer;
import testsupport.Events;
import testsupport.Stub;

/** The pay screen per business type: its pay request, the pay ways, and where it routes after paying. */
@RunWith(RobolectricTestRunner.class)
public class NursePayActivityTest {

    /**
     * One server for the class; rows that tests add to its tables stay for later tests.
     */
    private static StubServer stub;

    @BeforeClass
    public static void up() {
        stub = Stub.start();
        // The free order row added in a later test carries userId u1 to match this session user.
        UserPat user = new UserPat();
        user.id = "u1";
        UserSession.setUser(user);
    }

    @AfterClass
    public static void down() {
        stub.stop();
    }

    private static String text(NursePayActivity pay, int id) {
        return ((TextView) pay.findViewById(id)).getText().toString();
    }

    /** The trade number the server gave the order's latest pay data, once it did. */
    private static String awaitTrade(String table, String field, String id, String before) {
        // The row is the stub's live object, so the await sees outTradeNo as soon as the server
        // writes it. When before is null, equals(null) is false and any number ends the wait;
        // otherwise the wait lasts until the number differs from before.
        JsonObject order = stub.find(table, field, id);
        await(() -> order.has("outTradeNo") && !order.get("outTradeNo").getAsString().equals(before));
        return order.get("outTradeNo").getAsString();
    }

    private static void idle(int seconds) {
        // Advances the main looper's clock, so work posted with a delay of up to that many seconds
        // runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Waits until the request the screen showed its loading for was answered. */
    private static void awaitLoaded() {
        // Reads the latest dialog only, so it relies on the loading dialog being the last one
        // shown.
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void windowPayGetsPayDataAndNeitherAlipayNorWechatCompletesIt() {
        // An amount of 4500 is shown as ￥45.00. With type 334 and code 8888, the pay_zfb_rl row is
        // gone.
        NursePayActivity pay = open(NursePayActivity.class, "4500", "W8888", "0", "334", "8888");
        assertEquals("￥45.00", text(pay, R.id.pay_amount_tv));
        assertEquals(View.GONE, pay.findViewById(R.id.pay_zfb_rl).getVisibility());
        await(() -> pay.findViewById(R.id.pay_hint_tv).getVisibility() == View.VISIBLE);
        // The countdown starts at ten minutes, so the hint reads 10分00 or, once a second has
        // passed, 09分5x. The pattern accepts both.
        assertTrue(text(pay, R.id.pay_hint_tv).matches("请在(10分00|09分5\\d)秒内完成支付,超时订单自动取消"));
        pay.findViewById(R.id.pay_tv).performClick();
        await(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        // By the first failure toast, the hosPayCodes row for code 8888 holds the trade number of
        // the first pay data.
        String alipay = stub.find("hosPayCodes", "code", "8888").get("outTradeNo").getAsString();
        // Choosing pay_wx_rl requests new pay data. Once the loading dialog closes, the row's
        // trade number has to differ from the first.
        pay.findViewById(R.id.pay_wx_rl).performClick();
        awaitLoaded();
        assertNotEquals(alipay, stub.find("hosPayCodes", "code", "8888").get("outTradeNo").getAsString());
        // This attempt fails as well, with a toast, no started activity, and the screen left open.
        pay.findViewById(R.id.pay_tv).performClick();
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertNull(next());
        assertFalse(pay.isFinishing());
        // Alipay's answer to a network error carries no trade response
        int shown = ShadowToast.shownToastCount();
        ((Handler) ReflectionHelpers.getField(pay, "resultHandler")).obtainMessage(111, "resultStatus={6002};memo={网络连接出错};result={}").sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(shown + 1, ShadowToast.shownToastCount());
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eachBusinessTypeAsksItsOwnServiceForPayData() {
        // Each open has to make the server write a trade number on that order's row. Opening rw1
        // again with 345 after 335 waits for a different number, so a new request was made.
        open(NursePayActivity.class, "30000", "ex3", "900", "666");
        awaitTrade("orders", "id", "ex3", null);
        open(NursePayActivity.class, "2000", "rw1", "900", "335");
        String reward = awaitTrade("orders", "id", "rw1", null);
        open(NursePayActivity.class, "2000", "rw1", "900", "345");
        awaitTrade("orders", "id", "rw1", reward);
        open(NursePayActivity.class, "9000", "od4", "900", "0");
        awaitTrade("orders", "id", "od4", null);
    }

    @Test
    public void aListedFreeOrderIsPaidByWelfareAndThenListedPaid() {
        Events events = Events.record();
        // The list shows the session user's orders; row 4 is NO5, an unpaid order with amount 0.
        RecyclerView list = open(NurseOrderActivity.class).findViewById(R.id.rc_data);
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 5);
        assertTrue(Stub.row(list, 4).startsWith("订单 NO5\n康复护理  ￥0.0  待支付"));
        // The row's action button starts the pay screen, and its intent is built into a real
        // activity.
        list.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.tv_action).performClick();
        NursePayActivity free = Robolectric.buildActivity(NursePayActivity.class, next()).setup().get();
        // With a zero amount the pay_wx_rl row is hidden, and pay goes through the welfare way.
        assertEquals(View.GONE, free.findViewById(R.id.pay_wx_rl).getVisibility());
        free.findViewById(R.id.pay_tv).performClick();
        await(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
        // A second of idling lets posted or delayed work run before finishing and the next intent
        // are checked.
        idle(1);
        assertTrue(free.isFinishing());
        // The pay screen routes back to the order list, and a list built from that intent must
        // show row 4 as paid.
        Intent back = next();
        assertEquals(NurseOrderActivity.class.getName(), back.getComponent().getClassName());
        RecyclerView paid = Robolectric.buildActivity(NurseOrderActivity.class, back).setup().get().findViewById(R.id.rc_data);
        await(() -> paid.getAdapter() != null && paid.getAdapter().getItemCount() >= 5 && Stub.row(paid, 4).endsWith("已支付"));
        // One PayCodeEvent is posted for the single successful payment.
        assertEquals(1, events.count(PayCodeEvent.class));
    }

    @Test
    public void pricedOrdersNeedPayDataAndWelfareRepaysAFreeOne() {
        Events events = Events.record();
        // Type 1 with no pay data fetched: the welfare row is hidden, and paying at once toasts
        // that mPayStrAli is empty.
        NursePayActivity priced = open(NursePayActivity.class, "9000", "od4", "0", "1");
        assertEquals("￥90.00", text(priced, R.id.pay_amount_tv));
        assertEquals(View.GONE, priced.findViewById(R.id.pay_welfare_rl).getVisibility());
        priced.findViewById(R.id.pay_tv).performClick();
        assertEquals("mPayStrAli为空", ShadowToast.getTextOfLatestToast());

        // A zero-amount order is added to the live orders table, so this repay has its own row to
        // mark PAID.
        JsonObject free = JsonParser.parseString("{id: 'od9', orderNumber: 'NO9', userId: 'u1', kind: 'nurse', status: 'UNPAID', amount: 0}").getAsJsonObject();
        stub.table("orders").add(free);
        NursePayActivity repay = open(NursePayActivity.class, "0", "od9", "0", "333");
        // Pay is clicked only after the private payString field is filled from the server's reply.
        await(() -> ReflectionHelpers.getField(repay, "payString") != null);
        repay.findViewById(R.id.pay_welfare_rl).performClick();
        repay.findViewById(R.id.pay_tv).performClick();
        await(repay::isFinishing);
        // The stub row is the same object added above, so its status shows the server's update.
        assertEquals("PAID", free.get("status").getAsString());
        // Repaying a free order posts exactly one EvaluationChangedEvent.
        assertEquals(1, events.posted.stream().filter(e -> e instanceof EvaluationChangedEvent).count());
    }

    @Test
    public void paySucceededRoutesByBusinessType() {
        Events events = Events.record();
        NursePayActivity window = open(NursePayActivity.class, "4500", "W8888", "0", "334", "8888");
        // onPaySucceed is called directly, with no payment made. Type 334 finishes the screen at
        // once.
        window.onPaySucceed();
        assertTrue(window.isFinishing());
        NursePayActivity exam = open(NursePayActivity.class, "30000", "ex3", "0", "666");
        exam.onPaySucceed();
        NursePayActivity reward = open(NursePayActivity.class, "2000", "rw1", "0", "335");
        reward.onPaySucceed();
        // Types 666 and 335 finish and route only after the looper runs. After one second, the
        // next started intent is the physical order list and none follows it.
        idle(1);
        assertEquals(PhysicalOrderListActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(exam.isFinishing() && reward.isFinishing());
        assertNull(next());
        // Each of the three types posts one OrderChangedEvent.
        assertEquals(3, events.count(OrderChangedEvent.class));
    }

    @Test
    public void formatMillisReadsAsMinutesAndSeconds() {
        // 3723000 ms is 62 minutes 3 seconds and reads 02分03秒, so whole hours drop out. 59000 ms
        // reads 00分59秒, with both fields padded to two digits.
        assertEquals("02分03秒", NursePayActivity.formatMillis(3723000));
        assertEquals("00分59秒", NursePayActivity.formatMillis(59000));
    }
}
