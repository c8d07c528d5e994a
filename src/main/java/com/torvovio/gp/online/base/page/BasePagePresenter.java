/*
 * Translates each page result into PageView calls: page 1 covers both the first load and a
 * refresh, and any later page is load-more.
 */
package com.torvovio.gp.online.base.page;

import com.torvovio.gp.online.base.mvp.BasePresenter;
import com.torvovio.gp.online.base.page.view.PageView;

import java.util.List;

/**
 * Drives a PageView from a BasePageModel: first load, pull to refresh and load more.
 */
public abstract class BasePagePresenter<T> extends BasePresenter<PageView>
        implements BasePageModel.PageListener {

    protected PageView pageView;
    protected BasePageModel<T> pageModel;

    public BasePagePresenter() {
        // createModel runs from this constructor, before a subclass's field initializers and
        // constructor body, so it must not depend on them.
        pageModel = createModel();
        pageModel.setPageListener(this);
    }

    protected abstract BasePageModel<T> createModel();

    @Override
    public void attachView(PageView view) {
        super.attachView(view);
        pageView = view;
    }

    @Override
    public void detachView() {
        super.detachView();
        pageModel.release();
        pageView = null;
    }

    public List<T> getDataList() {
        return pageModel.getDataList();
    }

    public void loadData() {
        pageView.showLoading();
        // Asks for the next page, which is page 1 only while nothing has loaded yet.
        pageModel.loadPage();
    }

    public void refreshData() {
        pageModel.refreshPage();
    }

    public void loadMoreData() {
        pageModel.loadPage();
    }

    @Override
    public void onPageLoaded(int page, int startIndex, int count) {
        // Answers that arrive after detachView are dropped.
        if (pageView == null) {
            return;
        }
        if (page == 1) {
            pageView.finishRefresh();
            pageView.resetNoMoreData();
            pageView.showContent(count > 0);
        } else {
            // An empty later page is taken as the end of the list.
            pageView.onItemsChanged(startIndex, count, count == 0);
        }
    }

    @Override
    public void onPageFailed(int page, Throwable e) {
        if (pageView == null) {
            return;
        }
        if (page == 1) {
            pageView.finishRefresh();
            pageView.showError();
        } else {
            // A failed later page only clears the end-of-list mark; the page number did not move,
            // so the next loadMoreData retries it.
            pageView.resetNoMoreData();
        }
    }
}
