/*
 * The loading, list, empty, toast and refresh or load-more end states a category grid shows when
 * its presenter tells it to.
 */
package com.torvovio.gp.online.ui.main.sort.sortlist.contract;

import com.torvovio.gp.online.base.mvp.BaseView;

/**
 * The category grid as its presenter drives it.
 */
public interface SortListView extends BaseView {
    void showLoading();

    void hideLoading();

    void showList();

    void showEmpty();

    void showToast(int resId);

    void finishRefresh();

    void finishLoadMore();
}
