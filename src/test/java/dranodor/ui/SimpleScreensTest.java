/*
 * Opens three screens under Robolectric against a class-wide stub server and checks what they
 * render: the refund result screen with fee rows in yuan, the PDF viewer's storage-permission path
 * and page count, and the patient message detail screen. Stub.open starts an activity with
 * positional extras, and text reads a TextView by id. The class subscribes to OrderChangedEvent on
 * the default EventBus only while the message test runs. It counts posts in changes, which lets
 * the test wait until the screen has reported its read update.
 */
package dranodor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.elvitec.pat.msupportworker.ui.activity.PdfActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import dranodor.R;
import dranodor.net.res.nurse2.ApplyRefundRes;
import dranodor.ui.activity.nurse.PatMessageDetailsActivity;
import dranodor.ui.activity.nurse2.ApplyRewardSuccActivity2;
import dranodor.ui.event.OrderChangedEvent;
import modulebase.net.res.pat.UserPat;
import modulebase.ui.activity.UserSession;
import stubserver.StubServer;
import testsupport.Stub;

@RunWith(RobolectricTestRunner.class)
public class SimpleScreensTest {

    private static StubServer stub;
    /**
     * Incremented by onChanged; the message test polls until it becomes positive.
     */
    private int changes;

    @BeforeClass
    public static void up() {
        stub = Stub.start();
    }

    @AfterClass
    public static void down() {
        stub.stop();
    }

    /**
     * Throws ClassCastException if the view with that id isn't a TextView.
     */
    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Subscribe
    public void onChanged(OrderChangedEvent event) {
        changes++;
    }

    @Test
    public void refundScreenShowsCentsAsYuanAndHidesZeroRows() {
        ApplyRefundRes.ApplyRefundObj refund = new ApplyRefundRes.ApplyRefundObj();
        refund.actuallyFee = 1250;
        refund.expectedRefundFee = 1000;
        refund.integralNum = 250;
        // Fees are in cents and shown with one decimal: 1250 shows as ￥12.5, 250 points as -￥2.5
        // and 1000 as ￥10.0. With no coupon and deductionFlag false, both of those rows are GONE.
        ApplyRewardSuccActivity2 screen = Stub.open(ApplyRewardSuccActivity2.class, "护士未到", refund);
        assertEquals("护士未到", text(screen, R.id.tv_reason));
        assertEquals("￥12.5", text(screen, R.id.tv_actual_fee));
        assertEquals("-￥2.5", text(screen, R.id.tv_integration_fee));
        assertEquals("￥10.0", text(screen, R.id.tv_back_fee));
        assertEquals(View.GONE, screen.findViewById(R.id.rl_coupon).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.rl_deduction).getVisibility());
        // A second screen opened with deductionFlag set shows the 2000 deduction as ￥20.0.
        refund.deductionFlag = true;
        refund.deductionFee = 2000;
        assertEquals("￥20.0", text(Stub.open(ApplyRewardSuccActivity2.class, "护士已出发", refund), R.id.tv_deduction_fee));
        screen.findViewById(R.id.iv_left).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void pdfScreenAsksForStorageThenCountsThePages() throws IOException {
        // The minimal file declares a Pages object with Count 2 and two Page objects, and the
        // title expected below reports two pages.
        File pdf = new File(RuntimeEnvironment.getApplication().getCacheDir(), "recipe.pdf");
        try (FileWriter out = new FileWriter(pdf)) {
            out.write("%PDF-1.4\n1 0 obj <</Type /Pages /Count 2>>\n2 0 obj <</Type /Page>>\n3 0 obj <</Type/Page>>\n");
        }
        // No storage permission has been granted yet, so opening the screen requests
        // WRITE_EXTERNAL_STORAGE.
        PdfActivity denied = Stub.open(PdfActivity.class, pdf.getPath(), "处方");
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(denied).getLastRequestedPermission().requestedPermissions[0]);
        // Answering request code 222 with -1, which is PackageManager.PERMISSION_DENIED, shows a
        // toast that mentions the permission.
        denied.onRequestPermissionsResult(222, new String[0], new int[]{-1});
        assertTrue(ShadowToast.getTextOfLatestToast().contains("权限"));

        // Once the permission is granted, a fresh screen shows the file name with its page count
        // in the pdfView text.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PdfActivity screen = Stub.open(PdfActivity.class, pdf.getPath(), "处方");
        assertEquals("recipe.pdf（共2页）",
                text(screen, com.elvitec.pat.msupportworker.R.id.pdfView));
    }

    @Test
    public void messageScreenShowsTheMessageThenMarksItRead() {
        UserPat user = new UserPat();
        user.id = "u1";
        UserSession.setUser(user);
        // Registering before the screen starts means the event posted after the read update is
        // counted; unregistering stops later tests from receiving it.
        EventBus.getDefault().register(this);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PatMessageDetailsActivity.class);
        intent.putExtra("consultId", "m1");
        PatMessageDetailsActivity screen = Robolectric.buildActivity(PatMessageDetailsActivity.class, intent).setup().get();
        Stub.await(() -> changes > 0);
        EventBus.getDefault().unregister(this);
        assertEquals("订单已派单", text(screen, R.id.tv_title));
        assertEquals("护士将于明天上午上门服务", text(screen, R.id.tv_content));
        // The stub now holds readStatus "1" for m1.
        assertEquals("1", StubServer.str(stub.find("nurseMessages", "id", "m1"), "readStatus"));

        // An id the stub doesn't know ends in a toast instead of a filled screen.
        intent.putExtra("consultId", "nope");
        Robolectric.buildActivity(PatMessageDetailsActivity.class, intent).setup();
        Stub.await(() -> "消息不存在".equals(ShadowToast.getTextOfLatestToast()));
    }
}
