/*
 * Drives the demand checkout screen under Robolectric against a stub backend restarted from its
 * seed before every test, since each test edits demand d1. Each test opens the screen and waits
 * for the coupon row. It then changes the time, address, coupon, points or patients and reads the
 * price, or taps next to walk through consent signing into payment. Intents the screen starts are
 * taken with Stub.next and, where the flow goes on, used to build the next activity by hand. The
 * test and every opened screen are EventBus subscribers, and down unregisters them only after
 * calls in flight are done.
 */
package dranodor.ui.activity.nurse2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import dranodor.R;
import dranodor.ui.activity.nurse.ChooseServiceTimeActivity;
import dranodor.ui.activity.nurse.NurseOrderActivity;
import dranodor.ui.activity.nurse.NursePayActivity;
import dranodor.ui.activity.nurse.ServiceAddressListActivity;
import dranodor.ui.bean.OrderCreatedEvent;
import dranodor.ui.bean.ServiceOrderInfo;
import dranodor.ui.view.nurse2.ConfirmDialog;
import modulebase.net.common.RetrofitHelper;
import modulebase.net.common.UrlConfig;
import modulebase.net.res.pat.UserPat;
import modulebase.ui.activity.MBaseWebFlyActivity3;
import modulebase.ui.activity.SignDocNameActivity;
import modulebase.ui.activity.UserSession;
import modulebase.ui.bean.WebParams;
import okhttp3.OkHttpClient;
import stubserver.StubServer;
import testsupport.Stub;

/** The demand list: load and price, coupon and points, time and address, delete and clear, consents and submit. */
@RunWith(RobolectricTestRunner.class)
public class RequirementListActivity2Test {

    /**
     * A fresh backend per test, so one test's deletes or orders never reach another.
     */
    private StubServer stub;
    /**
     * Screens opened through open, kept so down can unregister each one from the default EventBus.
     */
    private final List<Object> screens = new ArrayList<>();
    /**
     * OrderCreatedEvent posts in the order they arrive. A patient delete and a finished submit
     * each add one here.
     */
    private final List<OrderCreatedEvent> events = new ArrayList<>();

    @Subscribe
    public void on(OrderCreatedEvent event) {
        events.add(event);
    }

    /** Every test changes the demand, so each starts a stub backend from the seed. */
    @Before
    public void up() {
        // User u1 is the normal buyer. Tests swap in u404 to make the following call fail, and
        // switch back to u1 to let it pass.
        stub = Stub.start();
        login("u1");
        EventBus.getDefault().register(this);
    }

    /** Waits until every answer on the way has been taken. */
    private static void settle() {
        // Reaches the OkHttp dispatcher behind the shared Retrofit client for the base URL. The
        // wait ends only when no call is running and the main looper is idle, so callbacks posted
        // back to the main thread have also run.
        okhttp3.Dispatcher calls = ((OkHttpClient) RetrofitHelper.getRetrofit(UrlConfig.BASE_URL).callFactory()).dispatcher();
        Stub.await(() -> calls.runningCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
    }

    @After
    public void down() {
        // Settling first keeps late answers away from screens and a stub that are about to be torn
        // down.
        settle();
        screens.forEach(EventBus.getDefault()::unregister);
        EventBus.getDefault().unregister(this);
        stub.stop();
    }

    private static void login(String id) {
        UserPat user = new UserPat();
        user.id = id;
        UserSession.setUser(user);
    }

    private RequirementListActivity2 open() {
        RequirementListActivity2 screen = Stub.open(RequirementListActivity2.class);
        screens.add(screen);
        // The coupon row turns visible once the demand and its prices have loaded, so it marks the
        // screen as ready.
        Stub.await(() -> screen.findViewById(R.id.rl_coupons).getVisibility() == View.VISIBLE);
        return screen;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static View row(RequirementListActivity2 screen, int position) {
        // Idles the looper so the RecyclerView has bound its rows before a view holder is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        return ((RecyclerView) screen.findViewById(R.id.rc_data)).findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Clicks the first view whose text matches, without waiting, so the text must already be on
     * screen.
     */
    private static void tap(Activity screen, String text) {
        ArrayList<View> views = new ArrayList<>();
        screen.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        views.get(0).performClick();
    }

    /**
     * Presses the positive button of the newest dialog, which must be an AlertDialog.
     */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    private static void pickCoupon(RequirementListActivity2 screen, int position) {
        screen.findViewById(R.id.rl_coupon).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(android.R.id.list)).performItemClick(null, position, position);
    }

    /**
     * Polls Stub.next until the screen has started an intent. The one-slot array holds the result
     * because the lambda can only capture an effectively final variable.
     */
    private static Intent awaitNext() {
        Intent[] next = new Intent[1];
        Stub.await(() -> (next[0] = Stub.next()) != null);
        return next[0];
    }

    /**
     * Builds the consent web screen from its intent, taps its sign button, and returns the next
     * intent started, or whatever Stub.next gives when there is none.
     */
    private static Intent sign(Intent consent) {
        tap(Robolectric.buildActivity(MBaseWebFlyActivity3.class, consent).setup().get(), "签署");
        return Stub.next();
    }

    @Test
    public void showsTheDemandAndPricesCouponAndPoints() {
        RequirementListActivity2 screen = open();
        // The door time is followed by the home-visit fee in brackets.
        assertEquals("2026-12-01 19:00(￥15.0)", text(screen, R.id.tv_time));
        assertEquals("北京市北京市东城区东华门街道东华门大街1号\r\n距离12公里，加收上门费", text(screen, R.id.tv_address));
        assertEquals("上门打针 ￥30.00  张三", ((TextView) row(screen, 0).findViewById(R.id.tv_name)).getText().toString());
        // The price starts at 120.0. Points take off 2.5 (120 - 2.5 = 117.5), and coupon 0 then
        // takes off 10 (117.5 - 10 = 107.5).
        assertEquals("120.0", text(screen, R.id.tv_price));
        assertEquals("共1张可用", text(screen, R.id.tv_coupon));
        assertEquals("可用250积分抵扣2.5元", text(screen, R.id.tv_integration));
        screen.findViewById(R.id.rl_integration).performClick();
        assertEquals("117.5", text(screen, R.id.tv_price));
        pickCoupon(screen, 0);
        assertEquals("-￥10.0", text(screen, R.id.tv_coupon));
        assertEquals("107.5", text(screen, R.id.tv_price));
        // Cancelling the chooser keeps the coupon already picked.
        screen.findViewById(R.id.rl_coupon).performClick();
        ShadowDialog.getLatestDialog().cancel();
        assertEquals("-￥10.0", text(screen, R.id.tv_coupon));
        // A pull refresh reloads the demand but keeps both discounts, so the price stays 107.5.
        screen.new RefreshListener().onRefresh();
        settle();
        assertEquals("107.5", text(screen, R.id.tv_price));

        // Tapping a patient's name opens EditInfosActivity2 with arg0 2 and the row's
        // ServiceOrderInfo as the bean extra. The fields are joined by spaces so one assert checks
        // them all.
        row(screen, 0).findViewById(R.id.tv_name).performClick();
        Intent edit = Stub.next();
        ServiceOrderInfo info = (ServiceOrderInfo) edit.getSerializableExtra("bean");
        assertEquals(EditInfosActivity2.class.getName(), edit.getComponent().getClassName());
        assertEquals("2", edit.getStringExtra("arg0"));
        assertEquals("男 30.0 cs1,cs2 1 1 2 0", info.patientSex + " " + info.servicePrice + " " + info.consumableIds + " "
                + info.consumableFlag + " " + info.welfareFlag + " " + info.surplusNumber + " " + info.sampleDelivery);
        // The second row carries image URLs instead of consumables, and its consumableFlag is 0.
        row(screen, 1).findViewById(R.id.tv_name).performClick();
        info = (ServiceOrderInfo) Stub.next().getSerializableExtra("bean");
        assertEquals("女 50.0 http://127.0.0.1/img/1.jpg,http://127.0.0.1/img/2.jpg 0 1", info.patientSex + " "
                + info.servicePrice + " " + info.imageUrls + " " + info.consumableFlag + " " + info.sampleDelivery);
    }

    @Test
    public void pullingReloadsAndTimeAndAddressChangeTheDemand() {
        RequirementListActivity2 screen = open();
        // Edits the stub row directly. The screen only shows the change after the refresh reloads
        // it.
        stub.find("nurseDemandInfo", "demandId", "d1").addProperty("doorDate", "2026-12-03 05:30");
        screen.new RefreshListener().onRefresh();
        Stub.await(() -> "2026-12-03 05:30(￥15.0)".equals(text(screen, R.id.tv_time)));

        screen.findViewById(R.id.rl_time).performClick();
        ChooseServiceTimeActivity time = Robolectric.buildActivity(ChooseServiceTimeActivity.class, Stub.next()).setup().get();
        ListView times = time.findViewById(R.id.lv_choose);
        // The time chooser offers six slots, and picking the first closes it and writes that slot
        // back to the demand.
        assertEquals(6, times.getCount());
        String tomorrow = (String) times.getItemAtPosition(0);
        times.performItemClick(null, 0, 0);
        Stub.await(() -> tomorrow.equals(text(screen, R.id.tv_time)));
        assertTrue(time.isFinishing() && tomorrow.endsWith(" 09:00"));
        // Moving from the 19:00 slot to the 09:00 one takes the price from 120.0 to 105.0, a drop
        // of 15, the fee shown in brackets beside the old time.
        assertEquals("105.0", text(screen, R.id.tv_price));

        screen.findViewById(R.id.rl_address).performClick();
        ServiceAddressListActivity address = Robolectric.buildActivity(ServiceAddressListActivity.class, Stub.next()).setup().get();
        ListView addresses = address.findViewById(R.id.lv_choose);
        Stub.await(() -> addresses.getCount() == 2);
        // Choosing the second address drops the distance note from the address text and lowers the
        // price to 80.0.
        addresses.performItemClick(null, 1, 1);
        Stub.await(() -> "北京市北京市西城区金融街街道金融大街2号".equals(text(screen, R.id.tv_address)));
        assertEquals("80.0", text(screen, R.id.tv_price));
    }

    @Test
    public void deletesAPatientThenClearsTheDemand() {
        RequirementListActivity2 screen = open();
        // Deleting a patient asks for confirmation first. After confirm and the stub's answer, one
        // row is left, the price reads 70.0, and one OrderCreatedEvent has been posted.
        row(screen, 1).findViewById(R.id.tv_delete).performClick();
        assertEquals("确定删除此就诊人吗？", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
        confirm();
        Stub.await(() -> "70.0".equals(text(screen, R.id.tv_price)));
        assertEquals(1, ((RecyclerView) screen.findViewById(R.id.rc_data)).getAdapter().getItemCount());
        assertEquals(1, events.size());

        // Clearing also confirms first. Afterwards the empty view replaces the content and the
        // stub has no demand d1 left.
        tap(screen, "清空");
        confirm();
        Stub.await(() -> screen.findViewById(R.id.rL_empty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.rl_content).getVisibility());
        assertNull(stub.find("nurseDemands", "demandId", "d1"));
    }

    @Test
    public void signsEachConsentInTurnThenSubmits() {
        // Adds a consent for service s2, so the submit has to pass through two signing screens.
        stub.table("nurseConsents").add(JsonParser.parseString(
                "{\"serviceId\": \"s2\", \"serviceName\": \"换药\", \"informedConsentUrl\": \"http://127.0.0.1/consent/s2.html\"}"));
        RequirementListActivity2 screen = open();
        // Without the agreement box ticked, next only shows a toast.
        screen.findViewById(R.id.tv_next).performClick();
        assertEquals("请确认已阅读并同意护士上门服务协议", ShadowToast.getTextOfLatestToast());
        ((CheckBox) screen.findViewById(R.id.iv_is_checked)).setChecked(true);
        // Using points makes the amount 117.5, which reaches the pay screen as 11750 in arg0, that
        // is 117.5 times 100.
        screen.findViewById(R.id.rl_integration).performClick();
        screen.findViewById(R.id.tv_next).performClick();
        Intent first = awaitNext();
        assertEquals("http://127.0.0.1/consent/s1.html", ((WebParams) first.getSerializableExtra("bean")).url);
        // Signing the first consent starts the screen for the next one, with service s2 in arg0.
        assertEquals("s2", sign(first).getStringExtra("arg0"));
        // Leaving the second consent unsigned and tapping next again resumes with it.
        screen.findViewById(R.id.tv_next).performClick();
        Intent second = awaitNext();
        assertEquals("s2", second.getStringExtra("arg0"));
        // The submit after the last consent fails; next submits again.
        login("u404");
        sign(second);
        Stub.await(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
        // With u1 back, the next tap goes straight to payment, so the signatures made before the
        // failure are kept.
        login("u1");
        screen.findViewById(R.id.tv_next).performClick();
        Intent pay = awaitNext();
        assertEquals(NursePayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("11750", pay.getStringExtra("arg0"));
        assertEquals("900", pay.getStringExtra("arg2"));
        assertEquals(pay.getStringExtra("arg1"), ((OrderCreatedEvent) pay.getSerializableExtra("bean")).orderId);
        // Both signed consents are stored on the demand's informConsentList.
        assertEquals(2, stub.find("nurseDemands", "demandId", "d1").getAsJsonArray("informConsentList").size());
        assertTrue(screen.isFinishing() && events.size() == 1);
        RecyclerView orders = Stub.open(NurseOrderActivity.class).findViewById(R.id.rc_data);
        // The order list now has seven rows, and the last two are the new order, one per service.
        Stub.await(() -> orders.getAdapter() != null && orders.getAdapter().getItemCount() == 7);
        String number = "订单 NO" + pay.getStringExtra("arg1") + "\n";
        // The 117.5 paid is split across the two services as 44.06 and 73.44, which add up to
        // 117.50.
        assertEquals(number + "上门打针  ￥44.06  待支付", Stub.row(orders, 5));
        assertEquals(number + "换药  ￥73.44  待支付", Stub.row(orders, 6));
    }

    @Test
    public void aFreeDemandWithoutConsentsIsPaidAtOnceAfterTheLogInCheck() {
        // Replaces the consent table with an empty array, so submit needs no signing screen.
        stub.data.add("nurseConsents", new JsonArray());
        // A coupon with no minimum that is large enough to cover the whole total. With it, two
        // coupons are offered, and picking it brings the price to 0.0.
        stub.table("nurseCoupons").add(JsonParser.parseString(
                "{\"id\": \"c9\", \"userId\": \"u1\", \"reductionMoney\": 20000, \"minAmount\": 0, \"used\": false}"));
        RequirementListActivity2 screen = open();
        assertEquals("共2张可用", text(screen, R.id.tv_coupon));
        pickCoupon(screen, 1);
        assertEquals("0.0", text(screen, R.id.tv_price));
        ((CheckBox) screen.findViewById(R.id.iv_is_checked)).setChecked(true);
        // As u404, next shows a ConfirmDialog, and confirming it opens SignDocNameActivity with
        // arg0 2.
        login("u404");
        screen.findViewById(R.id.tv_next).performClick();
        Stub.await(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
        confirm();
        Intent sign = awaitNext();
        assertEquals(SignDocNameActivity.class.getName(), sign.getComponent().getClassName());
        assertEquals("2", sign.getStringExtra("arg0"));

        login("u1");
        // Back as u1, a zero total skips NursePayActivity. The order is stored as PAID and
        // PaySuccessfulActivity2 opens with orderType demand and amount 0.
        screen.findViewById(R.id.tv_next).performClick();
        Intent paid = awaitNext();
        assertEquals(PaySuccessfulActivity2.class.getName(), paid.getComponent().getClassName());
        OrderCreatedEvent order = (OrderCreatedEvent) paid.getSerializableExtra("bean");
        assertEquals("demand 0", order.orderType + " " + order.actuallyAmount);
        assertEquals("PAID", stub.find("orders", "orderId", order.orderId).get("status").getAsString());
    }
}
