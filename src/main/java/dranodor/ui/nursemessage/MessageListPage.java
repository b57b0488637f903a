/*
 * Shows a page of patient messages in a vertical list, with an empty view when there are none. The
 * host activity pushes each page of data in through setMessages, and the page asks it for the next
 * page through loadMore when the user stops scrolling near the end. The loaded flag, set by
 * setMessages, decides whether that request is made or the loading footer is turned off instead.
 * Tapping a row opens the message details screen for that row's id. setActivity must be called
 * before any scroll or tap reaches activity.
 */
package dranodor.ui.nursemessage;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import modulebase.ui.page.BasePage;
import dranodor.R;
import dranodor.net.res.nurse.PatMessageRes;
import dranodor.ui.activity.helper.MDocMsgBoxActivity;
import dranodor.ui.activity.nurse.PatMessageDetailsActivity;
import dranodor.ui.adapter.nurse.MessageAdapter;

public class MessageListPage extends BasePage implements View.OnClickListener {

    private int position = 0;
    private View emptyView;
    private RecyclerView recyclerView;
    private MessageAdapter adapter;
    private LinearLayoutManager layoutManager;
    /**
     * This is the list object passed to the adapter in setupRecycler, so setMessages clears and
     * refills it in place and then notifies the adapter, instead of assigning a new list.
     */
    private ArrayList<PatMessageRes.PatMessageDetails> messages = new ArrayList<>();
    /**
     * True means no further page is expected, so the scroll listener hides the loading footer
     * instead of calling loadMore.
     */
    private boolean loaded = false;
    private MDocMsgBoxActivity activity;

    public MessageListPage(Context context) {
        super(context);
    }

    /**
     * Needs initView to have run first, since it changes the visibility of recyclerView and
     * emptyView.
     */
    public void setMessages(ArrayList<PatMessageRes.PatMessageDetails> list, boolean loaded) {
        this.loaded = loaded;
        messages.clear();
        messages.addAll(list);
        Log.e("listDetails ", list.toString());
        if (messages.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            } else {
                setupRecycler(recyclerView);
            }
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initView() {
        setLayout(R.layout.pager_nurse_orders);
        recyclerView = (RecyclerView) findViewById(R.id.rc_data);
        emptyView = findViewById(R.id.rv_nurse_none);
        setupRecycler(recyclerView);
        // Near the end of the list: load the next page, or stop showing the loading footer
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Fires when the last fully shown row is one of the last two. Example: with 10
                    // messages, a last visible position of 8 meets 8 >= 10 - 2.
                    if (layoutManager.findLastCompletelyVisibleItemPosition() >=
                            messages.size() - 2) {
                        if (!loaded) {
                            adapter.setLoadingMore(true);
                            activity.loadMore();
                        } else adapter.setLoadingMore(false);

                    }
                }
            }
        });
    }

    private void setupRecycler(RecyclerView recyclerView) {
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MessageAdapter(messages, context.getResources(), context);
        adapter.setOnItemListener(new MessageAdapter.MessageItemListener() {
            @Override
            public void onItemClick(int position) {
                PatMessageRes.PatMessageDetails details = messages.get(position);
                Intent intent = new Intent(activity, PatMessageDetailsActivity.class);
                intent.putExtra("consultId", details.getId());
                activity.startActivity(intent);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void refreshData() {
    }

    @Override
    public void onStatusChanged(int i, String s, String s1, long l, long l1) {

    }

    @Override
    public void reload() {
        refreshData();
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    public void setActivity(MDocMsgBoxActivity activity) {
        this.activity = activity;
    }
}
