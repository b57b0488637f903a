/*
 * A ViewPager that ignores all touches, so pages change only through setCurrentPage or
 * setCurrentItem.
 */
package com.library.baseui.view.page;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/** A pager that changes page only when told, not by swiping. */
public class ViewPagerNotSlide extends ViewPager {

    public ViewPagerNotSlide(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCurrentPage(int page, boolean smooth) {
        setCurrentItem(page, smooth);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false from both touch methods never consumes or intercepts a swipe, so touches
        // reach the child views.
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }
}
