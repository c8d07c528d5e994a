package com.torvovio.gp.online.ui.read.widget;

/**
 * Contract for reader views: scrolling, paging by a distance, and listeners.
 */
public interface ReadView {

    void refresh();

    void scrollToPage(int index, boolean smoothScroll);

    /**
     * Scrolls back by distance pixels; answers whether the list was already at its top.
     */
    boolean pageUp(int distance);

    void clearPages();

    /**
     * Scrolls on by distance pixels; answers whether the list was already at its bottom.
     */
    boolean pageDown(int distance);

    void setPageScrollListener(PageScrollListener listener);

    void setReadItemTouchListener(ReadItemTouchListener listener);

    void setRechargeClickListener(RechargeClickListener listener);
}
