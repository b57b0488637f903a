/*
 * Uses each page's View as the pager's key object, so isViewFromObject is a plain identity test.
 * Views come from the pages themselves and are reused: added to the pager only when not yet
 * attached, and removed when the pager drops them.
 */
package modulebase.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

import modulebase.ui.page.BasePage;

/** Shows pages in a pager; the page in front gets firstLoad. */
public class ViewPageAdapter extends PagerAdapter {

    public final List<? extends BasePage> pages;

    public ViewPageAdapter(List<? extends BasePage> pages) {
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = pages.get(position).getView();
        // A view that already has a parent is not added again, since addView would throw.
        if (view.getParent() == null) {
            container.addView(view);
        }
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // ViewPager may call this many times for the same page, so firstLoad gets repeated calls
        // with the page's position.
        pages.get(position).firstLoad(position);
    }
}
