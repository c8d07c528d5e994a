/*
 * Loads category list pages through a SortListRepository and reports them to a SortListView.
 * attachView must run before loadPage because it creates the repository. Each loadPage subscribes
 * a new ListObserver, which stores the page in the repository, replacing on page 1 and appending
 * later pages. It then tells the view to redraw, to stop paging or to show the empty state.
 * detachView clears the stored items.
 */
package com.torvovio.gp.online.ui.main.sort.sortlist;

import com.torvovio.gp.id.online.R;
import com.torvovio.gp.online.base.mvp.BasePresenter;
import com.torvovio.gp.online.model.entity.SortListData;
import com.torvovio.gp.online.ui.main.sort.sortlist.contract.SortListPresenterApi;
import com.torvovio.gp.online.ui.main.sort.sortlist.contract.SortListView;

import io.reactivex.observers.DisposableObserver;

import java.util.List;

public class SortListPresenter extends BasePresenter<SortListView> implements SortListPresenterApi {

    private SortListRepository repository;

    @Override
    public void attachView(SortListView mvpView) {
        super.attachView(mvpView);
        repository = new SortListRepository();
    }

    @Override
    public void loadPage(int cate_id, String orderby, int pageNum) {
        subscribe(repository.requestSortList(cate_id, orderby, pageNum), new ListObserver());
    }

    /**
     * Returns the repository's accumulated items; the fragment copies them into its own list in
     * showList.
     */
    public List<SortListData.ListBean> getListData() {
        return repository.getItems();
    }

    @Override
    public void detachView() {
        super.detachView();
        repository.clear();
    }

    private class ListObserver extends DisposableObserver<SortListData> {

        @Override
        public void onNext(SortListData sortListData) {
            handleData(sortListData);
        }

        // called when the subscription starts
        @Override
        protected void onStart() {
            super.onStart();
            view.showLoading();
        }

        public void handleData(SortListData data) {
            // The page number comes from the response, not from loadPage's argument, so the
            // replace-or-append choice follows what the server reports.
            int pageNum = data.getPage_no();
            List<SortListData.ListBean> items = data.getList();
            if (items != null && items.size() > 0) {
                if (pageNum == 1) {
                    repository.setItems(items);
                } else {
                    repository.appendItems(items);
                }
                view.showList();
            } else {
                // An empty result past page 1 marks the end: a request for page 4 that returns
                // nothing calls finishLoadMore, while an empty page 1 calls showEmpty.
                if (pageNum > 1) {
                    view.finishLoadMore();
                } else {
                    view.showEmpty();
                }
            }
        }

        @Override
        public void onError(Throwable e) {
            // showToast also steps the fragment's page back, then finishRefresh closes any open
            // indicator, since onComplete does not run after onError.
            view.showToast(R.string.network_unavailable);
            view.finishRefresh();
        }

        @Override
        public void onComplete() {
            view.finishRefresh();
        }
    }

}
