/*
 * Shows the reading history as a paged, pull-to-refresh list and hands every data action to
 * HistoryPresenter, whose item list backs the adapter. The presenter must be attached before the
 * first loadData. After that it calls showItems for a full replacement or onRangeLoaded for an
 * appended page, and the fragment only switches between loading, empty and content views and
 * notifies the adapter. On each resume the presenter reloads the first page if the history was
 * marked changed. In edit mode a row tap toggles selection; otherwise it opens the manga details.
 */
package com.torvovio.gp.online.ui.main.book.history;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.torvovio.gp.id.online.R;
import com.torvovio.gp.online.base.view.adapter.recycler.MultiItemTypeAdapter;
import com.torvovio.gp.online.base.view.adapter.recycler.BaseListAdapter;
import com.torvovio.gp.online.base.view.adapter.recycler.holder.ViewHolder;
import com.torvovio.gp.online.model.entity.HistoryData;
import com.torvovio.gp.online.ui.details.CartoonDetailsActivity;
import com.torvovio.gp.online.ui.main.book.editable.EditableFragment;
import com.torvovio.gp.online.ui.main.book.editable.EditableItem;
import com.torvovio.gp.online.ui.main.book.widget.HistoryItemView;
import com.torvovio.gp.online.ui.read.ReadActivity;
import com.torvovio.gp.online.utils.ScreenUtils;
import com.torvovio.gp.online.widget.decoration.ListDividerItemDecoration;
import com.torvovio.gp.online.widget.loadandretry.LoadRetryHelper;
import com.torvovio.gp.online.widget.loadandretry.LoadRetryCallback;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.List;

public class HistoryFragment extends EditableFragment<HistoryPresenter> implements HistoryContract.HistoryView {

    @BindView(R.id.recyclerView)
    protected RecyclerView mRecyclerView;
    @BindView(R.id.refreshLayout)
    protected SmartRefreshLayout mRefreshLayout;

    /**
     * Wraps the refresh layout and swaps it with loading or empty views; the empty view's retry
     * button reruns the first-page load.
     */
    protected LoadRetryHelper loadRetryHelper;
    private BaseListAdapter<EditableItem<HistoryData>> adapter;

    @Override
    protected HistoryPresenter createPresenter() {
        return new HistoryPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_history;
    }

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        presenter.attachView(this);
        loadRetryHelper = LoadRetryHelper.create(mRefreshLayout, new LoadRetryCallback() {
            @Override
            public int getEmptyLayoutId() {
                return R.layout.view_history_empty;
            }

            @Override
            public void onRetry(View emptyView) {
                emptyView.findViewById(R.id.tv_retry).setOnClickListener(
                        v -> presenter.loadData()
                );
            }
        });
        // Pull-to-refresh calls clearSelection, which in the presenter reloads page 1 and ends the
        // refresh through hideLoading on success or failure. Scrolling to the end requests the
        // next page.
        mRefreshLayout.setOnRefreshLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                presenter.loadMore();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // load newest history
                presenter.clearSelection();
            }
        });

        // Each row is a HistoryItemView. Its own click listener opens the reader with the id of
        // the recorded chapter, separate from the row tap handled below.
        adapter = new BaseListAdapter<EditableItem<HistoryData>>(
                getContext(),
                R.layout.view_item_history,
                presenter.getItems()) {

            @Override
            protected void convert(ViewHolder holder, EditableItem<HistoryData> item, int position) {
                HistoryItemView itemView = (HistoryItemView) holder.getItemView();
                itemView.setData(item);
                itemView.setClickListener(clickItem -> {
                    Integer mangaId = ((HistoryData) clickItem.getData()).getReadChapter().getId();
                    ReadActivity.start(HistoryFragment.this.getContext(), mangaId);
                });
            }
        };
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                EditableItem<HistoryData> item = presenter.getItems().get(position);
                // In edit mode the tap flips this row's selection through the presenter instead of
                // navigating.
                if (item.isEditMode()) {
                    presenter.setItemSelected(position, !item.isSelected());
                } else {
                    CartoonDetailsActivity.start(HistoryFragment.this.getContext(), item.getData().getMangaId());
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Returning false leaves long presses unhandled.
                return false;
            }
        });
        // The divider is 0.5 dp, converted to pixels for the current screen density.
        int size = ScreenUtils.dp2px(getContext(), 0.5f);
        int padding = ScreenUtils.getScreenWidth();
        int color = getResources().getColor(R.color.color_dadada);
        mRecyclerView.addItemDecoration(new ListDividerItemDecoration(size, padding, color));
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setAdapter(adapter);
        // First load, run once the presenter, adapter and list are wired; it shows the loading
        // view until showItems or showEmpty replaces it.
        presenter.loadData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads page 1 only when the data manager's change flag is set, as after addHistory or a
        // repository switch on login or logout.
        presenter.refreshIfChanged();
    }

    @Override
    public void onEditModeChanged(boolean isEditMode) {
        // A full rebind lets every row redraw for the new edit state.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onDataChanged() {
        // The empty check reads the presenter's current list rather than an argument.
        if (presenter.isEmpty()) {
            loadRetryHelper.showEmpty();
        } else {
            loadRetryHelper.showContent();
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void finishLoadMore() {
        // Passing false marks the load as failed so the footer can be pulled again; the presenter
        // has already stepped its page back.
        mRefreshLayout.finishLoadMore(false);
    }

    @Override
    public void onRangeLoaded(int startIndex, int size, boolean hasNoMore) {
        // A page shorter than the page size sets hasNoMore, which stops further load-more
        // requests. The presenter appends before calling this, so the inserted range already
        // exists in the list.
        if (hasNoMore) {
            mRefreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            mRefreshLayout.finishLoadMore(true);
        }
        // Example: page 2 with 20 rows inserts positions 20 to 39 without rebinding the earlier
        // rows.
        adapter.notifyItemRangeInserted(startIndex, size);
    }

    @Override
    public void showItems(List<EditableItem<HistoryData>> items, boolean empty) {
        adapter.notifyDataSetChanged();
        if (empty) {
            loadRetryHelper.showEmpty();
        } else {
            loadRetryHelper.showContent();
        }
    }

    @Override
    public void showLoading() {
        loadRetryHelper.showLoading();
    }

    @Override
    public void hideLoading() {
        // Only ends the pull-to-refresh animation; the view from showLoading is replaced by
        // showItems or showEmpty instead.
        mRefreshLayout.finishRefresh();
    }

    @Override
    public void showEmpty() {
        loadRetryHelper.showEmpty();
    }
}
