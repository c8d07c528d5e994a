/*
 * Keeps one presenter per fragment instance across view recreation; since only onCreate creates it
 * and nothing here attaches a view, a subclass must attach again each time initView runs.
 */
package com.torvovio.gp.online.base.mvp;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.torvovio.gp.online.base.view.BaseFragment;

/**
 * A fragment with a presenter, made when the fragment is created and detached when its view goes.
 */
public abstract class MvpFragment<P extends BasePresenter> extends BaseFragment {

    protected P presenter;

    protected abstract P createPresenter();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created after super.onCreate, so the presenter exists before onCreateView and initView
        // run.
        presenter = createPresenter();
    }

    @Override
    public void onDestroyView() {
        if (presenter != null) {
            presenter.detachView();
        }
        super.onDestroyView();
    }
}
