/*
 * The calls BasePagePresenter makes while loading pages; showLoading comes from loadData, and the
 * others follow each answer.
 */
package com.torvovio.gp.online.base.page.view;

import com.torvovio.gp.online.base.mvp.BaseView;

/**
 * A screen showing a paged list.
 */
public interface PageView extends BaseView {
    void showLoading();

    /**
     * @param success false when the first page came back empty
     */
    void showContent(boolean success);

    void showError();

    /**
     * Called after every page-1 answer, whether it loaded or failed.
     */
    void finishRefresh();

    /**
     * A later page was appended at positionStart; noMoreData when it held nothing.
     */
    void onItemsChanged(int positionStart, int itemCount, boolean noMoreData);

    void resetNoMoreData();
}
