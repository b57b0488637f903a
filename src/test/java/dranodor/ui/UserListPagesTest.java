/*
 * Drives the list and pager screens that load from the stub server for user u1. The user is set
 * once for the class and cleared afterwards. The tests cover the paged message box, the doctor
 * photo pager with its placeholder, the nurse order list with per-status action buttons and
 * server-side cancel, and the exam order list. act scrolls a row into view through Stub.row,
 * clicks a view inside it and returns the next started Intent. order appends a row to the stub's
 * orders table. Rows a test adds stay in the shared stub for the rest of the class.
 */
package dranodor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import dranodor.R;
import dranodor.ui.activity.doc.MDocPhotosActivity;
import dranodor.ui.activity.helper.MDocMsgBoxActivity;
import dranodor.net.res.nurse.GetOrderListRes;
import dranodor.ui.activity.nurse.NurseOrderActivity;
import dranodor.ui.activity.nurse.NursePayActivity;
import dranodor.ui.activity.nurse.NurseServiceEvaluateActivity;
import dranodor.ui.activity.nurse.OrderDetailsActivity;
import dranodor.ui.activity.nurse.PatMessageDetailsActivity;
import dranodor.ui.activity.physical_examination.PhysicalOrderDetailsActivity;
import dranodor.ui.activity.physical_examination.PhysicalOrderListActivity;
import modulebase.net.res.pat.UserPat;
import modulebase.ui.activity.UserSession;
import modulebase.ui.adapter.ViewPageAdapter;
import modulebase.ui.page.BasePage;
import stubserver.StubServer;
import testsupport.Stub;

@RunWith(RobolectricTestRunner.class)
public class UserListPagesTest {

    private static StubServer stub;

    @BeforeClass
    public static void up() {
        stub = Stub.start();
        UserPat user = new UserPat();
        user.id = "u1";
        UserSession.setUser(user);
    }

    @AfterClass
    public static void down() {
        stub.stop();
        UserSession.setUser(null);
    }

    @Test
    public void messagesComePageByPageAndOpenTheirDetails() {
        // m1 plus eleven copies, n0 to n10, gives twelve messages for u1, which is more than the
        // first page of ten.
        for (int i = 0; i < 11; i++) {
            // deepCopy keeps the id and readStatus changes off the stored m1.
            JsonObject m = stub.find("nurseMessages", "id", "m1").deepCopy();
            m.addProperty("id", "n" + i);
            m.addProperty("readStatus", "1");
            stub.table("nurseMessages").add(m);
        }
        MDocMsgBoxActivity screen = Stub.open(MDocMsgBoxActivity.class);
        RecyclerView list = screen.findViewById(R.id.rc_data);
        Stub.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10);
        // The first row is m1, which is still unread, so its text carries the unread prefix.
        assertTrue(((TextView) list.findViewHolderForAdapterPosition(0).itemView).getText().toString().startsWith("[未读] 订单已派单"));
        list.smoothScrollToPosition(9);
        // Idling the main looper for a second lets the smooth scroll reach row 9, which triggers
        // the next page load.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // twelve, and the loading row until the next scroll
        Stub.await(() -> list.getAdapter().getItemCount() == 13);
        // Rows run m1, n0, n1, …, so row 9 is n8, and its id is passed as consultId.
        list.findViewHolderForAdapterPosition(9).itemView.performClick();
        Intent details = Stub.next();
        assertEquals(PatMessageDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("n8", details.getStringExtra("consultId"));
    }

    @Test
    public void photosShowEachWithItsDescriptionOrAPlaceholder() {
        MDocPhotosActivity screen = Stub.open(MDocPhotosActivity.class);
        ViewPager pager = screen.findViewById(R.id.vp);
        // The stub serves two photos for the pager.
        Stub.await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        ViewPageAdapter photos = (ViewPageAdapter) pager.getAdapter();
        // The first photo has a description, and the second shows the fallback text but still gets
        // a drawable.
        assertEquals("术后第三天伤口照片", ((TextView) photos.pages.get(0).findView(R.id.max_editext)).getText().toString());
        assertEquals("暂无图片描述", ((TextView) photos.pages.get(1).findView(R.id.max_editext)).getText().toString());
        assertNotNull(((ImageView) photos.pages.get(1).findView(R.id.photo_iv)).getDrawable());
    }

    @Test
    public void photoPagesShowTheImagesTheServerServes() {
        MDocPhotosActivity screen = Stub.open(MDocPhotosActivity.class);
        ViewPager pager = screen.findViewById(R.id.vp);
        Stub.await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        // The pages are read once and the widths are polled until both images have loaded.
        List<? extends BasePage> pages = ((ViewPageAdapter) pager.getAdapter()).pages;
        // p1.png is 12 pixels wide, p2.png 8, the placeholder 16
        Stub.await(() -> width(pages.get(0)) == 12 && width(pages.get(1)) == 8);
    }

    /**
     * Returns 0 while the ImageView holds no drawable or a drawable that isn't a bitmap, so the
     * await keeps polling.
     */
    static int width(BasePage page) {
        Drawable image = ((ImageView) page.findView(R.id.photo_iv)).getDrawable();
        return image instanceof BitmapDrawable ? ((BitmapDrawable) image).getBitmap().getWidth() : 0;
    }

    /**
     * Stub.row is called first so the row has a view holder before
     * findViewHolderForAdapterPosition is used.
     */
    static Intent act(RecyclerView list, int row, int id) {
        Stub.row(list, row);
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(id).performClick();
        return Stub.next();
    }

    /**
     * The object is added to the table and returned; amount is in cents, as the list shows 9000 as
     * ￥90.0.
     */
    static JsonObject order(String id, String number, String kind, String status, int amount) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("orderNumber", number);
        o.addProperty("userId", "u1");
        o.addProperty("kind", kind);
        o.addProperty("status", status);
        o.addProperty("amount", amount);
        stub.table("orders").add(o);
        return o;
    }

    @Test
    public void nurseOrdersActByStatusAndCancelOnTheServer() {
        // od6 reuses order number NO1, so it appears next to od1, and its CHANGED status gives row
        // 1 its own action.
        order("od6", "NO1", "nurse", "CHANGED", 6000);
        NurseOrderActivity screen = Stub.open(NurseOrderActivity.class);
        RecyclerView list = screen.findViewById(R.id.rc_data);
        // NO1 holds od1 and od6; then od2, od3, od4 and od5
        Stub.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 6);
        assertEquals("订单 NO4\n上门打针  ￥90.0  待支付", Stub.row(list, 4));
        Intent pay = act(list, 4, R.id.tv_action);
        assertEquals(NursePayActivity.class.getName(), pay.getComponent().getClassName());
        // Pay extras are the amount in cents, the order id and "0"; arg2 is only checked to be
        // above 890.
        assertEquals("9000 od4 0", pay.getStringExtra("arg0") + " " + pay.getStringExtra("arg1") + " " + pay.getStringExtra("arg3"));
        assertTrue(Integer.parseInt(pay.getStringExtra("arg2")) > 890);
        // Row 0 is od1, and its action opens evaluation with od1 and "1".
        Intent evaluate = act(list, 0, R.id.tv_action);
        assertEquals(NurseServiceEvaluateActivity.class.getName(), evaluate.getComponent().getClassName());
        assertEquals("od1 1", evaluate.getStringExtra("arg0") + " " + evaluate.getStringExtra("arg1"));
        // Row 2's status has no action, so its button is hidden.
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_action).getVisibility());
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent details = Stub.next();
        assertEquals(OrderDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("od1", ((GetOrderListRes.OrderList.SunOrderList) details.getSerializableExtra("bean")).getId());
        assertEquals("od6", act(list, 1, R.id.tv_action).getStringExtra("arg0"));

        // Cancelling row 4 (od4) shows a toast, sets the stub's status to CANCELLED and refreshes
        // the row's text.
        act(list, 4, R.id.tv_cancel);
        Stub.await(() -> "订单已取消".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("CANCELLED", StubServer.str(stub.find("orders", "id", "od4"), "status"));
        Stub.await(() -> Stub.row(list, 4).endsWith("已取消"));
        // The server refuses to cancel od2 in its current status, and its message appears as the
        // toast.
        screen.cancelOrder("od2");
        Stub.await(() -> "该订单当前状态不可取消".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void examOrdersPayWhenUnpaidAndEvaluateWhenDone() {
        PhysicalOrderListActivity screen = Stub.open(PhysicalOrderListActivity.class);
        RecyclerView list = screen.findViewById(R.id.rc_data);
        // Three exam orders: row 0 is finished and can be evaluated, row 1 has no action, and row
        // 2 is unpaid.
        Stub.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        Intent evaluate = act(list, 0, R.id.tv_action);
        assertEquals(NurseServiceEvaluateActivity.class.getName(), evaluate.getComponent().getClassName());
        // Both the evaluation and the pay screens get "666" as their last checked extra, while
        // nurse orders passed "0" for pay.
        assertEquals("ex1 1 666", evaluate.getStringExtra("arg0") + " " + evaluate.getStringExtra("arg1") + " " + evaluate.getStringExtra("arg2"));
        assertEquals(View.GONE, list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_action).getVisibility());
        Intent pay = act(list, 2, R.id.tv_action);
        assertEquals(NursePayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("30000 ex3 666", pay.getStringExtra("arg0") + " " + pay.getStringExtra("arg1") + " " + pay.getStringExtra("arg3"));
        assertTrue(Integer.parseInt(pay.getStringExtra("arg2")) > 890);
        // Clicking the row itself opens the exam details with ex1 as arg0.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent details = Stub.next();
        assertEquals(PhysicalOrderDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("ex1", details.getStringExtra("arg0"));
    }
}
