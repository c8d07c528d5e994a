/*
 * An RxJava Observer that drops every value and completion and only logs errors, so a
 * fire-and-forget subscription still leaves a trace when it fails.
 */
package com.torvovio.gp.online.utils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * An Observer for results nobody waits for.
 */
public class NoopObserver<T> implements Observer<T> {
    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
    }

    @Override
    public void onError(Throwable e) {
        LogUtils.error("ignored result failed", e);
    }

    @Override
    public void onComplete() {
    }
}
