/*
 * A presenter over DownloadView that also implements ChapterListView with empty methods. Progress,
 * totals, empty, error and loading calls made on it have no effect.
 */
package com.torvovio.gp.online.ui.download.presenter;

import com.torvovio.gp.online.base.mvp.BasePresenter;
import com.torvovio.gp.online.ui.download.contract.DownloadContract;
import com.torvovio.gp.online.ui.download.contract.DownloadContract.DownloadView;

public class NoopDownloadView extends BasePresenter<DownloadView>
    implements DownloadContract.ChapterListView {

    @Override
    public void showError() {

    }

    @Override
    public void setProgress(int progress) {

    }

    @Override
    public void setTotal(int total) {

    }

    @Override
    public void showEmpty() {

    }

    @Override
    public void showLoading() {

    }
}
