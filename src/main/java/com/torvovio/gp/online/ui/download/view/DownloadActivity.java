/*
 * Shows a three-column grid of chapters for one manga, letting the user select chapters, select
 * all, reverse the order and start downloading. The presenter is built from the manga id in the
 * launching Intent, owns the chapter list and selection state, and calls back into this view to
 * update the status text, selection counter, select-all label and loading, content, empty or error
 * state. Clicks on rows and buttons are forwarded to the presenter, while sorting is done here by
 * reversing the adapter's data in place. initData must run before any callback that touches
 * adapter or loadAndRetryManager.
 */
package com.torvovio.gp.online.ui.download.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.torvovio.gp.id.online.R;
import com.torvovio.gp.online.base.mvp.MvpActivity;
import com.torvovio.gp.online.base.view.adapter.recycler.MultiItemTypeAdapter;
import com.torvovio.gp.online.base.view.adapter.recycler.BaseListAdapter;
import com.torvovio.gp.online.base.view.adapter.recycler.holder.ViewHolder;
import com.torvovio.gp.online.model.entity.DownloadData;
import com.torvovio.gp.online.ui.download.contract.DownloadListContract;
import com.torvovio.gp.online.ui.download.model.ChapterItem;
import com.torvovio.gp.online.ui.download.presenter.DownloadListPresenter;
import com.torvovio.gp.online.ui.download.view.widget.DownloadItemView;
import com.torvovio.gp.online.ui.login.view.LoginActivity;
import com.torvovio.gp.online.utils.CommonUtils;
import com.torvovio.gp.online.utils.ScreenUtils;
import com.torvovio.gp.online.widget.decoration.GridSpacingItemDecoration;
import com.torvovio.gp.online.widget.loadandretry.LoadRetryHelper;
import com.torvovio.gp.online.widget.loadandretry.LoadRetryCallback;
import com.torvovio.gp.online.widget.snackbar.TSnackbar;

import java.util.Collections;

public class DownloadActivity extends MvpActivity<DownloadListPresenter> implements DownloadListContract.DownloadListView {

    /**
     * Extra key read back in createPresenter; it must match the key used by start.
     */
    private static final String EXTRA_MANGA_ID = "mangaId";

    /**
     * Passes mangaId as a Serializable extra so createPresenter can cast it back to Integer,
     * including null.
     */
    public static void start(Context context, Integer mangaId) {
        Intent intent = new Intent(context, DownloadActivity.class);
        intent.putExtra(EXTRA_MANGA_ID, mangaId);
        CommonUtils.startActivity(context, intent);
    }

    @BindView(R.id.recyclerView)
    protected RecyclerView mRecyclerView;
    @BindView(R.id.content_layout)
    protected RelativeLayout mContentLayout;
    @BindView(R.id.is_finished_text)
    protected TextView mIsFinishedText;
    @BindView(R.id.choose_count_text)
    protected TextView mChooseCountText;
    @BindView(R.id.select_all_text)
    protected TextView mAllSelectText;
    @BindView(R.id.start_all_text)
    protected TextView mStartText;
    @BindView(R.id.sort_text)
    protected TextView mSortText;
    /**
     * Created in initData over the presenter's chapter list; every refresh goes through
     * notifyDataSetChanged.
     */
    private BaseListAdapter<ChapterItem> adapter;

    /**
     * Swaps mContentLayout between loading, content, empty and error states; null until initData
     * runs.
     */
    private LoadRetryHelper loadAndRetryManager;

    protected DownloadListPresenter createPresenter() {
        // Yields null when the extra is absent, and that null is handed to the presenter
        // unchanged.
        Integer mangaId = (Integer) getIntent().getSerializableExtra(EXTRA_MANGA_ID);
        return new DownloadListPresenter(mangaId);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_download;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Attached before anything else so that presenter calls made later in this method can
        // reach the view.
        presenter.attachView(this);
        // The retry callback receives the retry view itself, so its button listener is wired there
        // rather than through the activity's own bindings.
        loadAndRetryManager = LoadRetryHelper.create(
                mContentLayout,
                new LoadRetryCallback() {
                    @Override
                    public void onRetry(View v) {
                        bindRetryListener(v);
                    }
                }
        );
        // Each row is inflated from view_download_item, whose root is cast to DownloadItemView;
        // the row redraws itself from the ChapterItem at that position.
        adapter = new BaseListAdapter<ChapterItem>(this, R.layout.view_download_item,
                presenter.getSelectedChapters()) {
            @Override
            protected void convert(ViewHolder holder, ChapterItem item, int position) {
                ((DownloadItemView) holder.getConvertView()).setData(item);
            }
        };
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The position is used as an index into the presenter's chapter list, and the
                // toggle targets that same index.
                ChapterItem item = presenter.getSelectedChapters().get(position);
                // Already downloaded chapters cannot be toggled
                if (!item.isDownloaded()) {
                    // Only the presenter's state changes here; the row is redrawn once the
                    // presenter notifies the view.
                    presenter.setChapterSelected(position, !item.isSelected());
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Returning false leaves long presses unconsumed.
                return false;
            }
        });

        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // Spacing decoration set up for 3 columns with 15dp gaps; keep this count equal to the
        // GridLayoutManager span below or gaps misalign.
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration(3, ScreenUtils.dp2px(this, 15.0F), true));
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        mRecyclerView.setAdapter(adapter);

        // Runs last so that any view callback it leads to finds adapter and loadAndRetryManager
        // already set; the retry button issues the same call.
        presenter.clearSelection();
    }

    /**
     * Clicking tv_retry inside the retry view repeats the clearSelection call made at the end of
     * initData.
     */
    private void bindRetryListener(View v) {
        v.findViewById(
                R.id.tv_retry)
                .setOnClickListener(view -> presenter.clearSelection());
    }

    @Override
    public void showLoading() {
        loadAndRetryManager.showLoading();
    }

    @Override
    public void showDownloadInfo(DownloadData downloadData, boolean isSortSame) {
        // The grid is refreshed before either branch so rows match presenter data whether the
        // empty or content state follows.
        adapter.notifyDataSetChanged();
        if (isSortSame) {
            loadAndRetryManager.showEmpty();
        } else {
            String detailStatus;
            // An unfinished manga (flag 0) shows a status formatted with its update time; any
            // other value shows the ended label.
            if (downloadData.getIsFinished() == 0) {
                detailStatus = getString(R.string.detail_status, downloadData.getUpdateTime());
            } else {
                detailStatus = getString(R.string.detail_item_ended);
            }
            mIsFinishedText.setText(detailStatus);
            // The counter resets to 0 and the start button is disabled until setSelectedCount
            // reports a nonzero count.
            String selectCount = getString(R.string.download_choose_count, 0);
            mChooseCountText.setText(selectCount);
            mStartText.setEnabled(false);
            loadAndRetryManager.showContent();
        }
    }

    @Override
    public void showEmptyState() {
        // An empty result is presented with the helper's error state, which carries the retry
        // button.
        loadAndRetryManager.showError();
    }

    @Override
    public void hideLoading() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setSelectAll(boolean isSelectAll) {
        if (isSelectAll) {
            mAllSelectText.setText(R.string.cancel_check_all);
        } else {
            mAllSelectText.setText(R.string.check_all);
        }
    }

    @Override
    public void setSelectedCount(int count) {
        // For example, count 4 formats the counter with 4 and enables start; count 0 disables it.
        String selectCount = getString(R.string.download_choose_count, count);
        mChooseCountText.setText(selectCount);
        mStartText.setEnabled(count != 0);
    }

    @OnClick(R.id.sort_text)
    public void onSortClick(View view) {
        // The sort button's selected flag records the current direction: selected means
        // descending.
        boolean isDesc = !mSortText.isSelected();
        // Reverses the list in place, so pressing twice restores the original order without
        // reloading.
        Collections.reverse(adapter.getData());
        adapter.notifyDataSetChanged();
        mSortText.setSelected(isDesc);
        mSortText.setText(isDesc ? R.string.detail_item_deascend : R.string.detail_item_ascend);
    }

    @OnClick(R.id.select_all_text)
    public void onAllCheckClick(View view) {
        // Asks the presenter for the inverse of its current all-selected state, so repeated taps
        // alternate.
        boolean isSelectAll = !presenter.isAllSelected();
        presenter.setAllSelected(isSelectAll);
    }

    @OnClick(R.id.start_all_text)
    public void onStartClick(View view) {
        presenter.download();
    }

    @Override
    public void showMessage(int resId) {
        TSnackbar.show(mContentLayout, resId);
    }

    @Override
    public void setDownloadedCount(Integer mangaId) {
        // Opens the chapter management screen for the given manga id.
        ChapterManageActivity.start(this, mangaId);
    }

    @Override
    public void showLoginRequired() {
        CommonUtils.startActivity(this, LoginActivity.class);
    }

    @Override
    public void showChapterCostDialog() {
        // Shows a progress dialog with empty title and message; hideDialog closes it.
        showProgressDialog("", "");
    }

    @Override
    public void hideDialog() {
        hideProgressDialog();
    }
}
