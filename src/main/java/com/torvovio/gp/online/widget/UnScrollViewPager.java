/*
 * Wraps the support ViewPager and gates both of its touch entry points on one flag, which
 * setSwipeEnabled can change at any time; setCurrentItem and other calls from code are never
 * affected.
 */
package com.torvovio.gp.online.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose pages can be turned by swiping only while swiping is enabled; code can always change pages.
 */
public class UnScrollViewPager extends ViewPager {
    private boolean swipeEnabled = true;

    public UnScrollViewPager(Context context) {
        super(context);
    }

    public UnScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeEnabled(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With the flag off, && skips super, so the pager neither steals a drag from its pages nor
        // tracks one itself.
        return swipeEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return swipeEnabled && super.onTouchEvent(ev);
    }
}
