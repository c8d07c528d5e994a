/*
 * Callback for reader paging: a newly selected item, and when scrolling starts and ends.
 */
package com.torvovio.gp.online.ui.read.widget;

import com.torvovio.gp.online.ui.read.model.ReadItem;

public interface PageScrollListener {

    void onPageSelected(ReadItem readItem);

    void onPageScrollStart();

    void onPageScrollEnd();
}
