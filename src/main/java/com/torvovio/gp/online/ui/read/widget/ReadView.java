package com.torvovio.gp.online.ui.read.widget;

/**
 * Contract for reader views: scrolling, page visibility and cache queries, and listeners.
 */
public interface ReadView {

    void refresh();

    void scrollToPage(int index, boolean smoothScroll);

    boolean isPageVisible(int position);

    void clearPages();

    boolean isPageCached(int position);

    void setPageScrollListener(PageScrollListener listener);

    void setReadItemTouchListener(ReadItemTouchListener listener);

    void setRechargeClickListener(RechargeClickListener listener);
}
