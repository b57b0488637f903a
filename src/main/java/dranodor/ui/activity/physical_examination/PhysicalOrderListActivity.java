/*
 * Loads the user's exam orders with an EXAMS UserListRequest. Each time onList runs, it passes all
 * loaded items to a single PhysicalOrderListView.
 */
package dranodor.ui.activity.physical_examination;

import android.os.Bundle;

import java.util.ArrayList;

import dranodor.net.manager.UserListRequest;
import dranodor.ui.physicalexam.PhysicalOrderListView;
import modulebase.ui.activity.PageActivity;

/** The user's physical exam orders (host of PhysicalOrderListView). */
public class PhysicalOrderListActivity extends PageActivity {

    /**
     * Created with the field, so onCreate registers the same view that onList fills.
     */
    private final PhysicalOrderListView page = new PhysicalOrderListView(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBarText(1, "体检订单");
        // The view gets the activity before it is set as the page.
        page.setActivity(this);
        setPages(page);
        load(new UserListRequest(this, UserListRequest.EXAMS));
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onList() {
        page.setOrders((ArrayList) items);
    }
}
