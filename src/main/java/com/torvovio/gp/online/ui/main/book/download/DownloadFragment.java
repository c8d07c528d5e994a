package com.torvovio.gp.online.ui.main.book.download;

import android.os.Bundle;
import android.view.View;

import com.torvovio.gp.id.online.R;
import com.torvovio.gp.online.base.mvp.BasePresenter;
import com.torvovio.gp.online.ui.main.book.editable.EditableFragment;

/**
 * Has no presenter, so every inherited EditableFragment call takes its null-presenter branch:
 * isEmpty reports true, isEditMode and the selection queries report false.
 */
public class DownloadFragment extends EditableFragment {
    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_download;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {

    }

    @Override
    public void onEditModeChanged(boolean isEditMode) {

    }

    @Override
    public void onDataChanged() {

    }
}
