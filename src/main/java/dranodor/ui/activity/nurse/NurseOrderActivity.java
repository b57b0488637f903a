/*
 * Loads the user's orders with an ORDERS UserListRequest and hands the loaded items to one
 * OrderListPage. cancelOrder sends a CANCEL request for a given id and toasts the outcome. On
 * success it reloads the list so the page shows the new state.
 */
package dranodor.ui.activity.nurse;

import android.os.Bundle;

import java.util.ArrayList;

import dranodor.net.manager.UserListRequest;
import dranodor.ui.nurseorder.OrderListPage;
import modulebase.net.manager.BaseCallback;
import modulebase.ui.activity.PageActivity;
import modulebase.utils.other.ToastUtil;

/** The user's nurse orders and their sub-orders (host of OrderListPage); cancels one on the server. */
public class NurseOrderActivity extends PageActivity {

    private final OrderListPage page = new OrderListPage(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBarText(1, "我的订单");
        page.setActivity(this);
        setPages(page);
        load(new UserListRequest(this, UserListRequest.ORDERS));
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onList() {
        // All loaded items go to the page each time onList runs.
        page.setOrders((ArrayList) items);
    }

    public void cancelOrder(String id) {
        // The callback gets the result code first. Only WHAT_SUCCESS counts as success; any other
        // code shows the returned message.
        UserListRequest cancel = new UserListRequest((what, obj, msg, other) -> {
            ToastUtil.show(what == BaseCallback.WHAT_SUCCESS ? "订单已取消" : msg);
            if (what == BaseCallback.WHAT_SUCCESS) {
                reload();
            }
        }, UserListRequest.CANCEL);
        // The id goes on the request's req before request() sends it.
        cancel.req.id = id;
        cancel.request();
    }
}
