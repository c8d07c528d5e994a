/*
 * A subclass supplies one request per page through requestPage, and loadPage and refreshPage pick
 * the page number. Each answer is merged into dataList before the listener hears of it.
 * currentPage moves only on success, so it always names the last page that is in the list.
 */
package com.torvovio.gp.online.base.page;

import com.torvovio.gp.online.model.entity.PageableData;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds a list loaded page by page (pages count from 1) and tells its listener what each request
 * did to it.
 */
public abstract class BasePageModel<T> {

    public interface PageListener {
        /**
         * @param page       the page that came back
         * @param startIndex where its rows now start in the list
         * @param count      how many rows it held
         */
        void onPageLoaded(int page, int startIndex, int count);

        void onPageFailed(int page, Throwable e);
    }

    /**
     * getDataList hands this list out without copying, so adapters can show it directly; this
     * class changes it only in onNext.
     */
    private final List<T> dataList = new ArrayList<>();
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * The last page that loaded; it is 0 before any has, so the first loadPage asks for page 1.
     */
    private int currentPage;
    private PageListener listener;

    protected abstract Observable<PageableData<T>> requestPage(int nextPage, Object... params);

    public void setPageListener(PageListener listener) {
        this.listener = listener;
    }

    public List<T> getDataList() {
        return dataList;
    }

    /**
     * Loads the page after the last one loaded (page 1 at first).
     */
    public void loadPage(Object... params) {
        // After a failure currentPage is unchanged, so calling again retries the same page.
        request(currentPage + 1, params);
    }

    /**
     * Loads page 1 again; it replaces the list.
     */
    public void refreshPage(Object... params) {
        request(1, params);
    }

    private void request(int page, Object[] params) {
        disposables.add(requestPage(page, params).subscribeWith(new DisposableObserver<PageableData<T>>() {
            @Override
            public void onNext(PageableData<T> data) {
                // A null answer or a null list counts as an empty page.
                List<T> list = data == null || data.getList() == null ? new ArrayList<>() : data.getList();
                if (page == 1) {
                    dataList.clear();
                }
                // Example: with 20 rows loaded, a page of 10 is reported as start 20, count 10;
                // page 1 always reports start 0 because the list was just cleared.
                int start = dataList.size();
                dataList.addAll(list);
                currentPage = page;
                if (listener != null) {
                    listener.onPageLoaded(page, start, list.size());
                }
            }

            @Override
            public void onError(Throwable e) {
                if (listener != null) {
                    listener.onPageFailed(page, e);
                }
            }

            // A request that completes without a value changes nothing and reports nothing.
            @Override
            public void onComplete() {
            }
        }));
    }

    /**
     * Disposes pending requests but keeps the model usable for new ones.
     */
    public void release() {
        disposables.clear();
    }
}
