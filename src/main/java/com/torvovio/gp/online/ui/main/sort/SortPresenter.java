/*
 * Loads categories for the sort view. retry subscribes to the repository's fetch on an IO thread
 * and receives the result on the main thread. SortObserver turns the outcome into a loading,
 * content, empty or error call. Loaded items are stored in the repository, and the view reads them
 * back through getSorts. attachView must run before retry, since it creates the repository.
 */
package com.torvovio.gp.online.ui.main.sort;

import com.torvovio.gp.online.base.mvp.BasePresenter;
import com.torvovio.gp.online.model.entity.SortData;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class SortPresenter extends BasePresenter<SortContract.SortView> implements SortContract.Retryable {
    private SortRepository sortRepository;

    @Override
    public void attachView(SortContract.SortView view) {
        super.attachView(view);
        // A fresh repository is made on each attach, and detachView releases it.
        sortRepository = new SortRepository();
    }

    @Override
    public void retry() {
        subscribe(sortRepository.fetchSorts(), new SortObserver());
    }

    public List<SortData> getSorts() {
        return sortRepository.getItems();
    }

    @Override
    protected void subscribe(Observable observable, DisposableObserver observer) {
        // The container is created on first use, and each subscription is added to it.
        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
        }
        // subscribeWith returns the observer it was given, which is itself a Disposable, so the
        // cast holds.
        Disposable disposable = (Disposable) observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribeWith(observer);
        compositeDisposable.add(disposable);
    }

    @Override
    public void detachView() {
        super.detachView();
        sortRepository.release();
    }

    private class SortObserver extends DisposableObserver {
        @Override
        public void onNext(Object value) {
            handleSorts((List<SortData>) value);
        }

        @Override
        protected void onStart() {
            // onStart runs on subscription, before any result arrives, so every retry shows
            // loading first.
            super.onStart();
            view.showLoading();
        }

        public void handleSorts(List<SortData> data) {
            // A null list and an empty list both lead to showEmpty. A list of one item is stored
            // and shown.
            if (data != null && data.size() > 0) {
                // The items must be stored before showSorts, because the fragment pulls them back
                // through getSorts.
                sortRepository.setItems(data);
                view.showSorts();
            } else
                view.showEmpty();
        }

        @Override
        public void onError(Throwable e) {
            view.showError();
        }

        @Override
        public void onComplete() {
        }
    }
}
