/*
 * Drives a paged list with one flag: reload and loadMore set loading and onResponse clears it, so
 * loadMore never starts a second request while one is still out. First-page results replace items,
 * later pages are appended, and then onList lets the subclass redraw. The pager's pages are built
 * eagerly in setPages and destroyed together with the screen.
 */
package modulebase.ui.activity;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import modulebase.R;
import modulebase.net.manager.BaseCallback;
import modulebase.net.manager.BasePageManager;
import modulebase.ui.adapter.ViewPageAdapter;
import modulebase.ui.page.BasePage;
import modulebase.utils.other.ToastUtil;

/**
 * A screen showing pages in a pager (each loads when in front) and, given a list request, that
 * list page by page (onList), loaded again from the first page whenever the screen comes back.
 */
public class PageActivity extends BaseActivity {

    protected List<BasePage> pages = new ArrayList<>();
    protected BasePageManager request;
    protected final ArrayList<Object> items = new ArrayList<>();
    private boolean loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_page);
        setBarBack();
    }

    protected void setPages(BasePage... list) {
        // Arrays.asList wraps the array, so pages has a fixed size afterwards.
        pages = Arrays.asList(list);
        for (BasePage page : pages) {
            // Every page builds its view up front, so each view exists before the adapter asks for
            // it.
            page.getView();
        }
        ((ViewPager) findViewById(R.id.vp)).setAdapter(new ViewPageAdapter(pages));
    }

    protected void load(BasePageManager request) {
        // Only stores the request; the first load happens in onResume, which follows onCreate, so
        // call this from onCreate.
        this.request = request;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (request != null) {
            reload();
        }
    }

    public void reload() {
        loading = true;
        // Going back to the first page makes onResponse see isFirstPage and clear the old items.
        request.resetPage();
        request.request();
    }

    public void loadMore() {
        if (!loading && request.isNextPage()) {
            loading = true;
            request.nextPage();
        }
    }

    @Override
    public void onResponse(int what, Object obj, String msg, String other) {
        loading = false;
        dismissLoading();
        // On failure items stay as they were and loading is cleared, so loadMore can try again.
        if (what != BaseCallback.WHAT_SUCCESS) {
            ToastUtil.show(msg);
            return;
        }
        if (request.isFirstPage()) {
            items.clear();
        }
        // A successful reply is expected to carry a List in obj.
        items.addAll((List<?>) obj);
        onList();
    }

    protected void onList() {
    }

    @Override
    protected void onDestroy() {
        for (BasePage page : pages) {
            page.onDestroy();
        }
        super.onDestroy();
    }
}
