/*
 * Robolectric tests of the drug order confirmation screen against a stub server. buy signs in a
 * user, picks a drug on DrugBuyActivity, builds ConfirmOrderActivity from the intent that screen
 * starts, and waits for the price. Each test then drives the address, freight, invoice,
 * in-hospital or station account choices, and either checks the validation toast that confirming
 * gives or calls pay. pay checks the posted event and the start of DrugPayActivity, and returns
 * that screen's four string arguments.
 */
package com.example.mdrugs.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.mdrugs.R;
import com.example.mdrugs.ui.event.InvoiceChangedEvent;
import com.google.gson.JsonObject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import modulebase.net.res.pat.UserPat;
import modulebase.ui.activity.UserSession;
import stubserver.StubServer;
import testsupport.Stub;

/** Confirming a bought drug: address and freight, invoice, in-hospital and account orders, to the pay screen. */
@RunWith(RobolectricTestRunner.class)
public class ConfirmOrderActivityTest {

    private static StubServer stub;
    private ConfirmOrderActivity screen;
    /**
     * Kept in a field because the wait lambda in buy assigns it, which a local variable would not
     * allow.
     */
    private Intent next;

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
        EventBus.getDefault().unregister(screen);
    }

    /** Buys drug number `drug` of the launcher's list as the user and waits for the priced order. */
    private ConfirmOrderActivity buy(String userId, boolean admin, int drug, String price) {
        UserPat user = new UserPat();
        user.id = userId;
        user.postStationAdmin = admin;
        UserSession.setUser(user);
        ListView drugs = Stub.open(DrugBuyActivity.class).findViewById(R.id.mdrugs_list_lv);
        // The list is clicked only after its adapter is set; before that the item click has
        // nothing to open.
        Stub.await(() -> drugs.getAdapter() != null);
        drugs.performItemClick(null, drug, 0);
        // Polls until DrugBuyActivity has started its next activity.
        Stub.await(() -> (next = Stub.next()) != null);
        assertEquals("2", next.getStringExtra("arg0"));
        screen = Robolectric.buildActivity(ConfirmOrderActivity.class, next).setup().get();
        // The price is filled in later, so the caller's expected text also serves as the sign that
        // the order has loaded.
        Stub.await(() -> text(R.id.tv_price).equals(price));
        return screen;
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        screen.findViewById(id).performClick();
    }

    private String confirm() {
        click(R.id.tv_confirm);
        return ShadowToast.getTextOfLatestToast();
    }

    private View drugRow() {
        RecyclerView rv = screen.findViewById(R.id.rc_drug);
        // As with any RecyclerView here, the exact width of 1000 and the unspecified height (0)
        // make the first order row exist so it can be read.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), 0);
        rv.layout(0, 0, 1000, rv.getMeasuredHeight());
        return rv.getChildAt(0);
    }

    /** Waits for the open picker and picks item. */
    private static void pick(int item) {
        Stub.await(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // ProgressDialog is itself an AlertDialog, so loading dialogs are excluded; otherwise
            // the click could land on one.
            return d instanceof AlertDialog && !(d instanceof ProgressDialog) && d.isShowing();
        });
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(item);
    }

    /** Submits and returns the pay screen's arguments; the screen posts InvoiceChangedEvent and closes. */
    private String[] pay() {
        Events events = new Events();
        // Registered only around the submit, so last holds the event that the submit posts.
        EventBus.getDefault().register(events);
        click(R.id.tv_confirm);
        // The screen finishes after posting, so once isFinishing is true the event and the next
        // intent are both ready.
        Stub.await(screen::isFinishing);
        EventBus.getDefault().unregister(events);
        assertTrue(events.last instanceof InvoiceChangedEvent);
        Intent pay = Stub.next();
        assertEquals(DrugPayActivity.class.getName(), pay.getComponent().getClassName());
        return new String[] {pay.getStringExtra("arg0"), pay.getStringExtra("arg1"), pay.getStringExtra("arg2"), pay.getStringExtra("arg3")};
    }

    private JsonObject lastOrder() {
        // The latest row of drugOrders is the order the current test just submitted.
        return stub.table("drugOrders").get(stub.table("drugOrders").size() - 1).getAsJsonObject();
    }

    @Test
    public void buyNowConfirmsTheOrderWithItsDefaultAddressToThePayScreen() {
        buy("u1", false, 0, "￥ 37.50");
        assertTrue(text(R.id.tv_address).contains("张三    13800000001\n北京市东城区东华门大街1号"));
        // The default address adds 8.00 freight: 29.50 for the drug plus 8.00 gives 37.50.
        assertEquals("运费：￥8.00", ((TextView) drugRow().findViewById(R.id.order_freight_tv)).getText().toString());
        ((EditText) drugRow().findViewById(R.id.order_message_et)).setText("请尽快发货");
        // Plus raises the amount to two, so the payable becomes 2 × 29.50 + 8.00 = 67.00, with the
        // freight counted once.
        drugRow().findViewById(R.id.order_plus_tv).performClick();
        Stub.await(() -> text(R.id.tv_amount).equals("共2件，应付金额："));
        String[] pay = pay();
        assertEquals("67.00", pay[0]);
        assertEquals(lastOrder().get("orderNumber").getAsString(), pay[1]);
        assertEquals("900", pay[2]);
        assertEquals("", pay[3]);
        assertEquals(2, lastOrder().get("amount").getAsInt());
        assertEquals("请尽快发货", lastOrder().getAsJsonArray("buyerMessages").get(0).getAsJsonObject().get("message").getAsString());
    }

    @Test
    public void freightIsAddedOrCollectedAndRepricedFromThePickedAddress() {
        buy("u1", false, 0, "￥ 37.50");
        // rb_no takes the freight off, so 37.50 − 8.00 shows as 29.5 and the row says the freight
        // is collected on delivery; rb_yes puts it back.
        click(R.id.rb_no);
        assertEquals("￥ 29.5", text(R.id.tv_price));
        assertEquals("运费到付", ((TextView) drugRow().findViewById(R.id.order_freight_tv)).getText().toString());
        click(R.id.rb_yes);
        assertEquals("￥ 37.50", text(R.id.tv_price));

        for (int address : new int[] {1, 2}) {
            click(R.id.rl_address);
            Intent intent = Stub.next();
            assertEquals("1", intent.getStringExtra("arg0"));
            AddrActivity picker = Robolectric.buildActivity(AddrActivity.class, intent).setup().get();
            ListView list = picker.findViewById(R.id.mdrugs_list_lv);
            Stub.await(() -> list.getAdapter() != null);
            // The picker gets arg0 1 and lists three addresses; address 1 reprices to 41.50, which
            // is 12.00 freight on 29.50, and address 2 is refused with the no-delivery toast.
            assertEquals(3, list.getAdapter().getCount());
            list.performItemClick(null, address, 0);
            assertTrue(picker.isFinishing());
            Stub.await(() -> address == 1 ? text(R.id.tv_price).equals("￥ 41.50") : "该地区暂不配送".equals(ShadowToast.getTextOfLatestToast()));
        }
        // The last picked address is shown while the price stays at 41.50, so confirming repeats
        // the refusal toast and the screen stays open.
        assertTrue(text(R.id.tv_address).contains("乌鲁木齐"));
        assertEquals("￥ 41.50", text(R.id.tv_price));
        int toasts = ShadowToast.shownToastCount();
        click(R.id.tv_confirm);
        // Counting toasts separates a new toast from the same text already shown by the address
        // pick.
        Stub.await(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("该地区暂不配送", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void theInvoiceIsFilledAndSentWithTheOrder() {
        buy("u1", false, 0, "￥ 37.50");
        // A paper personal invoice is set first, then replaced by an electronic company one.
        for (boolean electronic : new boolean[] {false, true}) {
            click(R.id.rl_bill);
            InvoiceActivity invoice = Robolectric.buildActivity(InvoiceActivity.class, Stub.next()).setup().get();
            if (electronic) {
                invoice.findViewById(R.id.invoice_electronic_rb).performClick();
                invoice.findViewById(R.id.invoice_company_rb).performClick();
                invoice.findViewById(R.id.invoice_ok_tv).performClick();
                // A company invoice needs both the name and the tax number before the email is
                // checked, so the toasts come in that order.
                assertEquals("请填写单位名称和纳税人识别号", ShadowToast.getTextOfLatestToast());
                ((EditText) invoice.findViewById(R.id.invoice_company_et)).setText("康达公司");
                ((EditText) invoice.findViewById(R.id.invoice_number_et)).setText("91110000123");
                invoice.findViewById(R.id.invoice_ok_tv).performClick();
                assertEquals("请填写正确的邮箱", ShadowToast.getTextOfLatestToast());
                ((EditText) invoice.findViewById(R.id.invoice_email_et)).setText("bill@kd.cn");
            }
            invoice.findViewById(R.id.invoice_ok_tv).performClick();
            assertTrue(invoice.isFinishing());
            assertEquals(electronic ? "电子(商品明细、公司)" : "纸质(商品明细、个人)", text(R.id.tv_bill));
        }
        // Only the last invoice reaches the order, so its company name and email are what the stub
        // stores.
        pay();
        assertEquals("2", lastOrder().get("invoiceType").getAsString());
        assertEquals("康达公司", lastOrder().get("companyName").getAsString());
        assertEquals("bill@kd.cn", lastOrder().get("email").getAsString());
    }

    @Test
    public void aSpecialDrugAsksWhereThePatientIsAndTheWardDetails() {
        buy("u1", false, 1, "￥ 96.00");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_hos).getVisibility());
        // This drug shows the in-hospital choice, and each confirm names the first missing input
        // in turn: the in-hospital choice, hospital, bed, department, contact name, contact phone.
        assertEquals("请选择是否在院", confirm());
        click(R.id.rb_in);
        assertEquals(View.GONE, screen.findViewById(R.id.rl_address).getVisibility());
        // Choosing in hospital hides the address row and drops the 8.00 freight, so 96.00 becomes
        // 88.0.
        assertEquals("￥ 88.0", text(R.id.tv_price));
        assertEquals("请选择医院", confirm());
        click(R.id.rl_hos);
        pick(1);
        assertEquals("第二人民医院", text(R.id.tv_hos));
        assertEquals("请填写床号", confirm());
        ((EditText) screen.findViewById(R.id.tv_bed)).setText("12");
        assertEquals("请选择科室", confirm());
        click(R.id.rl_department);
        pick(0);
        assertEquals("儿科", text(R.id.tv_dep));
        click(R.id.rl_hos);
        // Changing the hospital clears the chosen department, so it has to be picked again.
        pick(0);
        assertEquals("", text(R.id.tv_dep));
        assertEquals("请选择科室", confirm());
        click(R.id.rl_department);
        pick(1);
        assertEquals("请填写联系人姓名", confirm());
        ((EditText) screen.findViewById(R.id.tv_name)).setText("李护士");
        assertEquals("请填写联系人电话", confirm());
        ((EditText) screen.findViewById(R.id.tv_phone)).setText("13900000000");
        assertEquals("88.00", pay()[0]);
        // The order stores the final picks, hospital 0 and department 1, not the earlier ones.
        assertEquals("康复医院 外科", lastOrder().get("hosName").getAsString() + " " + lastOrder().get("hosDeptName").getAsString());
        assertEquals("1", lastOrder().get("freightCollectFlag").getAsString());
    }

    @Test
    public void aStationAdminPutsTheOrderOnAStationAccount() {
        buy("u1", true, 0, "￥ 37.50");
        click(R.id.rl_station);
        // u1 has the admin flag yet still gets the not-an-admin toast when it asks for stations,
        // while u9 is offered the account options.
        Stub.await(() -> "您不是驿站管理员".equals(ShadowToast.getTextOfLatestToast()));

        buy("u9", true, 0, "￥ 37.50");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rv_account).getVisibility());
        // Choosing to put the order on account shows the station row, which confirm then requires.
        click(R.id.rb_yes_account);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_station).getVisibility());
        assertEquals("挂账请选择驿站", confirm());
        click(R.id.rl_station);
        pick(0);
        assertEquals("东城驿站", text(R.id.tv_station));
        // The chosen station appears as the fourth pay argument, which is empty for an ordinary
        // order, and as poststationId on the stored order.
        assertEquals("6666", pay()[3]);
        assertEquals("st1", lastOrder().get("poststationId").getAsString());
    }
}
