/*
 * Declares a screen reached through the static start method, which packs a manga id into the
 * launching Intent under the same key the download screen uses. It supplies its layout and a
 * NoopDownloadView as presenter, and implements the download view callbacks with empty bodies, so
 * loading, content, empty, retry and select-all notifications change nothing on screen.
 */
package com.torvovio.gp.online.ui.download.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.torvovio.gp.id.online.R;
import com.torvovio.gp.online.base.mvp.MvpActivity;
import com.torvovio.gp.online.ui.download.contract.DownloadContract;
import com.torvovio.gp.online.ui.download.presenter.NoopDownloadView;
import com.torvovio.gp.online.utils.CommonUtils;

public class ChapterManageActivity extends MvpActivity implements DownloadContract.DownloadView {

    private static final String EXTRA_MANGA_ID = "mangaId";

    /**
     * Builds an explicit Intent carrying mangaId as a Serializable extra; a null id is stored
     * as-is, and CommonUtils performs the launch from the given context.
     */
    public static void start(Context context, Integer mangaId) {
        Intent intent = new Intent(context, ChapterManageActivity.class);
        intent.putExtra(EXTRA_MANGA_ID, mangaId);
        CommonUtils.startActivity(context, intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chapter_manage;
    }

    /**
     * Returns a presenter whose type is NoopDownloadView; initData does not attach this activity
     * to it.
     */
    protected NoopDownloadView createPresenter() {
        return new NoopDownloadView();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void showContent() {

    }

    @Override
    public void showEmpty() {

    }

    @Override
    public void showRetry() {

    }

    @Override
    public void setSelectAll(boolean isSelectAll) {

    }
}
