/*
 * Shows the user's messages in one MessageListPage and loads them with a MESSAGES UserListRequest.
 * Each time items arrive, onList passes all of them to the page together with a flag telling it
 * this was the last page.
 */
package dranodor.ui.activity.helper;

import android.os.Bundle;

import java.util.ArrayList;

import dranodor.net.manager.UserListRequest;
import dranodor.ui.nursemessage.MessageListPage;
import modulebase.ui.activity.PageActivity;

/** The user's nurse messages, page by page (host of MessageListPage). */
public class MDocMsgBoxActivity extends PageActivity {

    /**
     * Created with the field so that onCreate and onList share the same page.
     */
    private final MessageListPage page = new MessageListPage(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBarText(1, "消息中心");
        page.setActivity(this);
        setPages(page);
        load(new UserListRequest(this, UserListRequest.MESSAGES));
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onList() {
        // The flag is true when the request has no next page.
        page.setMessages((ArrayList) items, !request.isNextPage());
    }
}
