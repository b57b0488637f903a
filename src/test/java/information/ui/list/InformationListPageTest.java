/*
 * Seeds the stub server's news table with more rows than one page holds, opens the information
 * list and checks that it loads page by page as it is scrolled. It then moves every row out of the
 * screen's category and checks that a second screen shows the empty hint instead. The static stub
 * is started once for the class, and its table changes last until it stops.
 */
package information.ui.list;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import information.ui.activity.InformationActivity;
import modulebase.R;
import stubserver.StubServer;
import testsupport.Stub;

@RunWith(RobolectricTestRunner.class)
public class InformationListPageTest {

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
    public void newsOfTheCategoryComePageByPageOrTheEmptyHint() {
        for (int i = 0; i < 11; i++) {
            // deepCopy gives each added row its own object, so setting the title does not rename
            // n1 or the earlier copies.
            JsonObject news = stub.find("news", "id", "n1").deepCopy();
            news.addProperty("title", "资讯" + i);
            stub.table("news").add(news);
        }
        InformationActivity screen = Stub.open(InformationActivity.class);
        RecyclerView list = screen.findViewById(R.id.rc);
        // ten of thirteen and the loading row; scrolled to the end, the other three
        Stub.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 11);
        assertEquals("秋冬季节如何预防流感\n勤洗手、多通风，按时接种疫苗。",
                ((TextView) list.findViewHolderForAdapterPosition(0).itemView).getText().toString());
        list.scrollToPosition(10);
        Stub.await(() -> list.getAdapter().getItemCount() == 13);

        // Every row gets category 2, so the new screen's request matches none of them and its list
        // stays empty.
        stub.table("news").getAsJsonArray().forEach(n -> n.getAsJsonObject().addProperty("category", "2"));
        InformationActivity empty = Stub.open(InformationActivity.class);
        ArrayList<View> hint = new ArrayList<>();
        Stub.await(() -> {
            // findViewsWithText appends matches to hint on every poll, so only the first entry is
            // read; isShown is true only when every parent is visible too.
            empty.getWindow().getDecorView().findViewsWithText(hint, "暂无相关资讯", View.FIND_VIEWS_WITH_TEXT);
            return !hint.isEmpty() && hint.get(0).isShown();
        });
    }
}
