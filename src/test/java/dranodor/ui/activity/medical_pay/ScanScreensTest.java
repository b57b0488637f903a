/*
 * Drives the scan screen and the settlement result screen under Robolectric against a stub server
 * that is started once for the whole class. The camera test hands decoded text straight to the
 * ZBarView delegate. The gallery test draws a ZXing matrix into a PNG, registers it under a
 * content uri and answers the gallery request, so the screen's own photo decoding runs through the
 * RealGallery shadow. The settlement test changes a stored prescription field between two queries.
 * In each test, Events.record() is called before the actions whose events are then counted.
 */
package dranodor.ui.activity.medical_pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.Stub.await;
import static testsupport.Stub.open;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import cn.bingoogolapple.qrcode.zbar.ZBarView;
import dranodor.R;
import dranodor.ui.event.QrcodeEvent;
import modulebase.ui.event.CodePaySuccessEvent;
import stubserver.StubServer;
import testsupport.Events;
import testsupport.Stub;

/** The scan screen's results and the settlement result screen. */
@RunWith(RobolectricTestRunner.class)
public class ScanScreensTest {

    /**
     * Started in up() and stopped in down(), so a row one test changes keeps that change for the
     * tests that run after it.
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

    @Test
    public void cameraTextPostsOneQrcodeEventAndCloses() {
        // The screen comes from Stub.open, and its ZBarView exposes flashlightOn, scanning and
        // delegate, which these tests read and call directly.
        MyScanCodeActivity2 scan = open(MyScanCodeActivity2.class);
        ZBarView camera = scan.findViewById(R.id.zxingview);
        // Clicking the light row has to switch the camera's flashlight on and change the tip text,
        // which the next two asserts check.
        scan.findViewById(R.id.rl_light).performClick();
        assertTrue(camera.flashlightOn);
        assertEquals("点击关闭", ((TextView) scan.findViewById(R.id.tv_light)).getText().toString());
        // Recording starts here, just before the scan results are fed in.
        Events events = Events.record();
        // An empty result shows the recognition failure toast and keeps the screen open.
        camera.delegate.onScanQRCodeSuccess("");
        assertEquals("识别二维码失败，请重新扫描", ShadowToast.getTextOfLatestToast());
        assertFalse(scan.isFinishing());
        camera.delegate.onScanQRCodeSuccess("QR100");
        assertTrue(scan.isFinishing());
        // Exactly one event shows that the empty result posted nothing and that QR100 posted once.
        assertEquals(1, events.count(QrcodeEvent.class));
        assertEquals("QR100", ((QrcodeEvent) events.posted.get(0)).code);
        // A fresh screen built with setup() checks the camera lifecycle: scanning is on after
        // setup and off once back is clicked and the activity is destroyed.
        ActivityController<MyScanCodeActivity2> back = Robolectric.buildActivity(MyScanCodeActivity2.class).setup();
        ZBarView closed = back.get().findViewById(R.id.zxingview);
        assertTrue(closed.scanning);
        back.get().findViewById(R.id.iv_back).performClick();
        back.destroy();
        assertFalse(closed.scanning);
    }

    /**
     * NATIVE graphics lets Bitmap pixels, PNG compression and decoding really work, and the
     * RealGallery shadow makes the screen read back the bytes that pick registers.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(shadows = RealGallery.class)
    public void pickedPhotoIsDecodedAndOnlyACodePostsAnEvent() throws Exception {
        MyScanCodeActivity2 scan = open(MyScanCodeActivity2.class);
        Events events = Events.record();
        // A 200 by 200 matrix with no bits set gives an all-white photo with no code in it, so the
        // screen stays open.
        pick(scan, "content://photos/blank", new BitMatrix(200));
        assertFalse(scan.isFinishing());
        // A real QR code for QR100 closes the screen and posts one event that carries the text.
        pick(scan, "content://photos/code", new QRCodeWriter().encode("QR100", BarcodeFormat.QR_CODE, 200, 200));
        assertTrue(scan.isFinishing());
        assertEquals("QR100", ((QrcodeEvent) events.posted.get(0)).code);
        assertEquals(1, events.count(QrcodeEvent.class));
    }

    /** Reads a picked photo as Android does (Robolectric's own MediaStore gives a blank picture). */
    @Implements(MediaStore.Images.Media.class)
    public static class RealGallery {
        /**
         * Stands in for MediaStore.Images.Media.getBitmap in tests configured with this shadow. It
         * opens the stream registered on the shadow ContentResolver, decodes it, and closes it
         * through try-with-resources even when decoding throws.
         */
        @Implementation
        protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
            try (InputStream in = resolver.openInputStream(uri)) {
                return BitmapFactory.decodeStream(in);
            }
        }
    }

    /** Picks a photo of the matrix (black where set) from the gallery the screen opens. */
    private static void pick(MyScanCodeActivity2 scan, String uri, BitMatrix matrix) {
        // The loops visit each pixel, with x over the width and y over the height, so
        // BitMatrix.get(x, y) maps to the bitmap pixel at the same place. Set bits become opaque
        // black and unset bits opaque white.
        Bitmap bitmap = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
        for (int x = 0; x < matrix.getWidth(); x++) {
            for (int y = 0; y < matrix.getHeight(); y++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG at quality 100 is lossless, so the decoder sees exactly the drawn pixels.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        shadowOf(scan.getContentResolver()).registerInputStream(Uri.parse(uri), new ByteArrayInputStream(png.toByteArray()));
        // The photo button has to start an activity for result. Its intent is taken so that the
        // reply answers that request.
        scan.findViewById(R.id.tv_photo).performClick();
        Intent gallery = shadowOf(scan).getNextStartedActivityForResult().intent;
        // Replies RESULT_OK with the photo uri as data, the way a gallery returns a pick, which
        // makes the screen load the stream registered above.
        shadowOf(scan).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse(uri)));
    }

    /**
     * Returns the resource id that the state image's drawable was created from, so tests can
     * compare it with R.mipmap ids.
     */
    private static int image(MyScanCodeFinishActivity finish) {
        return shadowOf(((ImageView) finish.findViewById(R.id.iv_state)).getDrawable()).getCreatedFromResId();
    }

    private static String state(MyScanCodeFinishActivity finish) {
        return ((TextView) finish.findViewById(R.id.tv_state)).getText().toString();
    }

    @Test
    public void settlementResultShowsFailureRetriesAndPostsSuccess() {
        // The stored prescription holds RP1 while the screen is opened with RP0, and the first
        // query shows the pre-settle failure. Storing RP0 before the retry makes the second query
        // succeed.
        stub.find("qrcodePrescriptions", "expid", "E1").addProperty("readypaynum", "RP1");
        Events events = Events.record();
        MyScanCodeFinishActivity finish = open(MyScanCodeFinishActivity.class, "P1", "E1", "QR100", "RP0");
        // The query is answered asynchronously, so the state text is polled.
        await(() -> "请先预结算".equals(state(finish)));
        assertEquals(R.mipmap.img_code_pay_fail, image(finish));
        TextView button = finish.findViewById(R.id.tv_confirm);
        assertEquals("重新查询支付状态", button.getText().toString());
        stub.find("qrcodePrescriptions", "expid", "E1").addProperty("readypaynum", "RP0");
        // While the failure is shown, the confirm button retries the status query.
        button.performClick();
        await(() -> finish.paySuccess);
        assertEquals(R.mipmap.img_code_pay_success, image(finish));
        // One success event is posted, and only after the retry.
        assertEquals(1, events.count(CodePaySuccessEvent.class));
        // Once the payment has succeeded, the same button closes the screen.
        button.performClick();
        assertTrue(finish.isFinishing());
    }
}
