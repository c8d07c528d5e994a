/*
 * Drives the history list: it loads the first page, appends later pages, and reloads the first
 * page when the data manager reports a change or the user logs in or out. All data goes through
 * the shared HistoryDataManager, which also holds the item list the view draws. currentPage tracks
 * the last page shown, so loadMore knows which page to request. First-page results go through
 * HistoryChangeObserver or the refresh observer in clearSelection; appended pages report their
 * inserted range so the view can animate only the new rows.
 */
package com.torvovio.gp.online.ui.main.book.history;

import com.torvovio.gp.online.base.mvp.BaseView;
import com.torvovio.gp.online.model.entity.HistoryData;
import com.torvovio.gp.online.model.entity.UserInfo;
import com.torvovio.gp.online.model.repository.UserRepository;
import com.torvovio.gp.online.ui.main.book.editable.EditableBasePresenter;
import com.torvovio.gp.online.ui.main.book.editable.EditableItem;
import com.torvovio.gp.online.ui.main.book.editable.EditableRepository;
import com.torvovio.gp.online.utils.LogUtils;

import java.util.List;

public class HistoryPresenter extends EditableBasePresenter implements HistoryContract.Presenter {

    /**
     * Last page merged into the list; each first-page load sets it to 1, and it is raised before
     * each load-more request.
     */
    private int currentPage;
    /**
     * Reloads page 1 on login or logout. It is registered in attachView and removed in detachView,
     * so a detached presenter gets no callbacks.
     */
    private UserRepository.UserListener userObserver = new UserRepository.UserListener() {
        @Override
        public void onUserLoaded(UserInfo user, boolean fromCache) {
            HistoryDataManager dataManager = (HistoryDataManager) repository;
            subscribe(dataManager.getHistoryPage(1), new HistoryChangeObserver());
        }

        @Override
        public void onLogout() {
            HistoryDataManager dataManager = (HistoryDataManager) repository;
            subscribe(dataManager.getHistoryPage(1), new HistoryChangeObserver());
        }
    };

    @Override
    protected EditableRepository createRepository() {
        return newDataManager();
    }

    protected HistoryDataManager newDataManager() {
        return HistoryDataManager.getInstance();
    }

    @Override
    public void attachView(BaseView view) {
        // Routes the base-typed call to the overload below, so the user observer is registered
        // whichever signature is used; a view that is not a HistoryView fails the cast.
        attachView((HistoryContract.HistoryView) view);
    }

    public void attachView(HistoryContract.HistoryView view) {
        super.attachView(view);
        UserRepository.getInstance().addObserver(userObserver);
    }

    @Override
    public void detachView() {
        super.detachView();
        UserRepository.getInstance().removeObserver(userObserver);
    }

    @Override
    public void loadData() {
        ((HistoryContract.HistoryView) view).showLoading();
        HistoryDataManager dataManager = (HistoryDataManager) repository;
        // Resetting here means a loadMore issued before this result arrives still asks for page 2.
        currentPage = 1;
        subscribe(dataManager.getHistoryPage(1), new HistoryChangeObserver());
    }

    @Override
    public void clearSelection() {
        // Reloads page 1 for pull-to-refresh. Unlike HistoryChangeObserver, it ends the refresh on
        // both success and failure and leaves the change flag as it is; on failure the old list
        // stays shown.
        HistoryDataManager dataManager = (HistoryDataManager) repository;
        currentPage = 1;
        subscribe(dataManager.getHistoryPage(1), new io.reactivex.observers.DisposableObserver() {
            @Override
            public void onError(Throwable e) {
                ((HistoryContract.HistoryView) view).hideLoading();
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onNext(Object object) {
                List<EditableItem<HistoryData>> items = (List<EditableItem<HistoryData>>) object;
                handleItems(items);
            }

            // The empty flag is true for a null or empty page; the view receives whatever setItems
            // returns.
            public void handleItems(List<EditableItem<HistoryData>> items) {
                ((HistoryContract.HistoryView) view).showItems(((HistoryDataManager) repository).setItems(items), items == null || items.isEmpty());
                ((HistoryContract.HistoryView) view).hideLoading();
            }
        });
    }

    @Override
    public List<EditableItem<HistoryData>> getItems() {
        return ((HistoryDataManager) repository).getItems();
    }

    @Override
    public void loadMore() {
        HistoryDataManager dataManager = (HistoryDataManager) repository;
        // The page is raised before the request, so two quick load-more calls ask for consecutive
        // pages.
        int targetPage = ++currentPage;
        subscribe(dataManager.getHistoryPage(targetPage), new io.reactivex.observers.DisposableObserver() {
            @Override
            public void onError(Throwable e) {
                // the failed page is requested again by the next load
                currentPage--;
                ((HistoryContract.HistoryView) view).finishLoadMore();
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onNext(Object object) {
                List<EditableItem<HistoryData>> items = (List<EditableItem<HistoryData>>) object;
                handleMoreItems(items);
            }

            public void handleMoreItems(List<EditableItem<HistoryData>> items) {
                HistoryDataManager dataManager = (HistoryDataManager) repository;
                // Items join the manager's list before the view is told the range, so the inserted
                // positions already exist when the adapter is notified.
                dataManager.appendItems(items);

                // pages hold 20 items
                int startIndex = (currentPage - 1) * 20;
                int size = items.size();
                // Example: with currentPage 3 and 7 items, startIndex is 40, size is 7 and
                // hasNoMore is true; a full page of 20 leaves hasNoMore false.
                boolean hasNoMore = size < 20;

                ((HistoryContract.HistoryView) view).onRangeLoaded(startIndex, size, hasNoMore);
            }
        });
    }

    /**
     * 进入当前界面时，历史有变动才刷新
     */
    @Override
    public void refreshIfChanged() {
        HistoryDataManager dataManager = (HistoryDataManager) repository;
        LogUtils.log("refresh history when changed, hasChanged = " + dataManager.isChanged());
        // With the flag clear, the current list is kept, including any pages already added by
        // loadMore.
        if (!dataManager.isChanged()) {
            return;
        }
        subscribe(dataManager.getHistoryPage(1), new HistoryChangeObserver());
    }

    /**
     * Replaces the whole list with the loaded first page, so paging restarts there. A failed load
     * shows the empty view.
     */
    private class HistoryChangeObserver extends io.reactivex.observers.DisposableObserver {
        @Override
        public void onError(Throwable e) {
            ((HistoryContract.HistoryView) view).showEmpty();
        }

        @Override
        public void onComplete() {

        }

        @Override
        public void onNext(Object object) {
            List<EditableItem<HistoryData>> items = (List<EditableItem<HistoryData>>) object;
            handleChangedItems(items);
        }

        public void handleChangedItems(List<EditableItem<HistoryData>> items) {
            // The flag is cleared only after a successful page, so after an error the next resume
            // tries again.
            if (((HistoryDataManager) repository).isChanged()) {
                ((HistoryDataManager) repository).setChanged(false);
            }
            currentPage = 1;
            ((HistoryContract.HistoryView) view).showItems(((HistoryDataManager) repository).setItems(items), items == null || items.isEmpty());
        }
    }
}
