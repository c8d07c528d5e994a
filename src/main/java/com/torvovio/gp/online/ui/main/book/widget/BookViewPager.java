/*
 * A view pager whose swiping can be turned on and off through setPagingEnable.
 */
package com.torvovio.gp.online.ui.main.book.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.torvovio.gp.online.widget.UnScrollViewPager;

/**
 * The bookshelf pager: an UnScrollViewPager whose swiping is switched off while the shelf is in edit mode.
 */
public class BookViewPager extends UnScrollViewPager {

    public BookViewPager(Context context) {
        super(context);
    }

    public BookViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Passes the flag straight to setSwipeEnabled in UnScrollViewPager; it only renames that call.
     */
    public void setPagingEnable(boolean pagingEnable) {
        setSwipeEnabled(pagingEnable);
    }
}
