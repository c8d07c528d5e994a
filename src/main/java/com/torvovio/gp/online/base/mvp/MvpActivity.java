/*
 * Subclasses supply the presenter through createPresenter; nothing here attaches a view, so a
 * subclass must call attachView itself.
 */
package com.torvovio.gp.online.base.mvp;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.torvovio.gp.online.base.view.BaseActivity;

/**
 * An activity with a presenter. The presenter is made before the layout is bound, so initData can
 * attach the view to it; it is detached when the activity is destroyed.
 */
public abstract class MvpActivity<P extends BasePresenter> extends BaseActivity {

    protected P presenter;

    protected abstract P createPresenter();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // This must come before super.onCreate, which runs initData; if it came after, presenter
        // would still be null there.
        presenter = createPresenter();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        if (presenter != null) {
            presenter.detachView();
        }
        super.onDestroy();
    }
}
