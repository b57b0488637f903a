package dranodor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import dranodor.R;
import dranodor.ui.activity.doc.MDocPhotosActivity;
import dranodor.ui.activity.helper.MDocMsgBoxActivity;
import dranodor.ui.activity.nurse.PatMessageDetailsActivity;
import modulebase.net.res.pat.UserPat;
import modulebase.ui.activity.UserSession;
import modulebase.ui.adapter.ViewPageAdapter;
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
        for (int i = 0; i < 11; i++) {
            JsonObject m = stub.find("nurseMessages", "id", "m1").deepCopy();
            m.addProperty("id", "n" + i);
            m.addProperty("readStatus", "1");
            stub.table("nurseMessages").add(m);
        }
        MDocMsgBoxActivity screen = Stub.open(MDocMsgBoxActivity.class);
        RecyclerView list = screen.findViewById(R.id.rc_data);
        Stub.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10);
        assertTrue(((TextView) list.findViewHolderForAdapterPosition(0).itemView).getText().toString().startsWith("[未读] 订单已派单"));
        list.smoothScrollToPosition(9);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // twelve, and the loading row until the next scroll
        Stub.await(() -> list.getAdapter().getItemCount() == 13);
        list.findViewHolderForAdapterPosition(9).itemView.performClick();
        Intent details = Stub.next();
        assertEquals(PatMessageDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("n8", details.getStringExtra("consultId"));
    }

    @Test
    public void photosShowEachWithItsDescriptionOrAPlaceholder() {
        MDocPhotosActivity screen = Stub.open(MDocPhotosActivity.class);
        ViewPager pager = screen.findViewById(R.id.vp);
        Stub.await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        ViewPageAdapter photos = (ViewPageAdapter) pager.getAdapter();
        assertEquals("术后第三天伤口照片", ((TextView) photos.pages.get(0).findView(R.id.max_editext)).getText().toString());
        assertEquals("暂无图片描述", ((TextView) photos.pages.get(1).findView(R.id.max_editext)).getText().toString());
        assertNotNull(((android.widget.ImageView) photos.pages.get(1).findView(R.id.photo_iv)).getDrawable());
    }
}
