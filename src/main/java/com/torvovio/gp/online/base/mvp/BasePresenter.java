/*
 * Presenters start requests through subscribe, which adds each observer to one shared
 * CompositeDisposable; the view reference and that set are the presenter's only state.
 */
package com.torvovio.gp.online.base.mvp;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

/**
 * Holds the attached view and the subscriptions started for it. Requests run on the io scheduler
 * and report on the main thread; detaching the view disposes of them.
 */
public abstract class BasePresenter<V extends BaseView> {

    protected V view;

    /**
     * Created on first use.
     */
    protected CompositeDisposable compositeDisposable;

    public void attachView(V view) {
        this.view = view;
    }

    public void detachView() {
        if (compositeDisposable != null) {
            // clear, unlike dispose, leaves the set usable, so the same presenter can subscribe
            // again after a later attachView.
            compositeDisposable.clear();
        }
        view = null;
    }

    @SuppressWarnings("unchecked")
    protected void subscribe(Observable observable, DisposableObserver observer) {
        if (compositeDisposable == null) {
            compositeDisposable = new CompositeDisposable();
        }
        // subscribeWith returns the given observer, which is itself the Disposable that detachView
        // later clears.
        compositeDisposable.add((DisposableObserver) observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(observer));
    }
}
