/*
 * Paged bill list screen. A presenter fills a data list and calls back through the PageView
 * methods, which switch the LoadRetryHelper between loading, content, empty and error states and
 * tell the adapter which rows changed. The list from presenter.getDataList() is handed to
 * BillAdapter, and rows reach the screen through notify calls. Pull-to-refresh, load-more and the
 * retry button each call back into the presenter, and DividerDecoration draws thin grey lines
 * between bill rows.
 */
package com.torvovio.gp.online.ui.mine.bill;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.torvovio.gp.id.online.R;
import com.torvovio.gp.online.base.mvp.MvpActivity;
import com.torvovio.gp.online.base.page.view.PageView;
import com.torvovio.gp.online.utils.ScreenUtils;
import com.torvovio.gp.online.widget.loadandretry.LoadRetryHelper;
import com.torvovio.gp.online.widget.loadandretry.LoadRetryCallback;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public class BillActivity extends MvpActivity<BillPresenter> implements PageView {
    @BindView(R.id.smartRefreshLayout)
    protected SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.recyclerView)
    protected RecyclerView mRecyclerView;

    protected LoadRetryHelper loadRetryHelper;
    protected BillAdapter billAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bill;
    }

    @Override
    protected void initData(Bundle saveInstance) {
        // Attaching first lets the presenter call the view methods during the loadData call at the
        // end of this method.
        presenter.attachView(this);
        // The helper wraps the refresh layout. onRetry receives the retry view, and
        // bindRetryButton wires its button to a fresh load.
        loadRetryHelper = LoadRetryHelper.create(mRefreshLayout, new LoadRetryCallback() {
            @Override
            public void onRetry(View v) {
                bindRetryButton(v);
            }
        });
        // Load-more asks for the next page, and pull-to-refresh reloads from the start.
        mRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                presenter.loadMoreData();
            }

            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                presenter.refreshData();
            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(new DividerDecoration(this));
        // The adapter is built on the presenter's list, and changes reach the screen through the
        // notify calls in showContent and onItemsChanged.
        billAdapter = new BillAdapter(this, presenter.getDataList());

        mRecyclerView.setAdapter(billAdapter);
        // Starts the first load, and the presenter reports back through showLoading and the other
        // PageView methods.
        presenter.loadData();
    }

    private void bindRetryButton(View retryView) {
        retryView.findViewById(R.id.tv_retry).setOnClickListener(v -> {
            // Retry runs the same full load as the first open, including the loading state.
            presenter.loadData();
        });
    }

    @Override
    protected BillPresenter createPresenter() {
        return new BillPresenter();
    }

    @Override
    public void showLoading() {
        loadRetryHelper.showLoading();
    }

    @Override
    public void showContent(boolean success) {
        // When success is false the empty state is shown. Either way, the adapter redraws the
        // whole list.
        if (success) {
            loadRetryHelper.showContent();
        } else {
            loadRetryHelper.showEmpty();
        }
        billAdapter.notifyDataSetChanged();
    }

    @Override
    public void showError() {
        loadRetryHelper.showError();
    }

    @Override
    public void finishRefresh() {
        mRefreshLayout.finishRefresh();
    }

    /**
     * loadMore is true when a later page came back empty: the refresh layout is told there is no
     * more data. Otherwise the page's rows were appended and are inserted into the list.
     */
    @Override
    public void onItemsChanged(int positionStart, int itemCount, boolean loadMore) {
        if (loadMore) {
            mRefreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            mRefreshLayout.finishLoadMore(true);
            billAdapter.notifyItemRangeInserted(positionStart, itemCount);
        }
    }

    @Override
    public void resetNoMoreData() {
        // Ends the load-more animation with success set to false.
        mRefreshLayout.finishLoadMore(false);
    }

    /**
     * Draws a 0.5dp line under rows, indented 15dp from the left, and reserves room for it through
     * getItemOffsets.
     */
    public class DividerDecoration extends RecyclerView.ItemDecoration {
        private int lineHeight;
        private int startMargin;
        private int endX;
        private Paint paint;

        private DividerDecoration(Context context) {
            lineHeight = ScreenUtils.dp2px(context, 0.5f);
            startMargin = ScreenUtils.dp2px(context, 15f);
            // endX is a width, and onDraw adds it to startMargin, so the line ends at the screen's
            // right edge. With a 1080px screen and a startMargin of 45px, endX is 1035 and right
            // is 45 + 1035 = 1080.
            endX = ScreenUtils.getScreenWidth() - startMargin;
            paint = new Paint();
            paint.setColor(context.getResources().getColor(R.color.color_dadada));
            paint.setAntiAlias(true);
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            int left = startMargin;
            int right = left + endX;
            int childCount = parent.getChildCount();

            // The whole canvas is filled white first, so the offset strips show white except where
            // a line is drawn over them.
            c.drawColor(Color.WHITE);

            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                RecyclerView.ViewHolder viewHolder = parent.getChildViewHolder(child);
                int type = viewHolder.getItemViewType();
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // The line sits in the gap that getItemOffsets adds under the child, starting
                // below the child's bottom margin.
                int top = child.getBottom() + params.bottomMargin;
                int bottom = top + lineHeight;
                // Only type 0 rows get a line, and the last adapter item never does, as in
                // getItemOffsets.
                if (type == 0 && parent.getChildLayoutPosition(child) < state.getItemCount() - 1) {
                    c.drawRect(left, top, right, bottom, paint);
                }
            }
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildLayoutPosition(view);
            int lastPosition = state.getItemCount() - 1;
            int viewType = parent.getChildViewHolder(view).getItemViewType();
            // The last item and type 1 rows get no gap, and all other rows get lineHeight of extra
            // bottom space. With 5 items, positions 0 to 3 get the gap and position 4 does not.
            if (position != lastPosition && viewType != 1) {
                outRect.set(0, 0, 0, lineHeight);
            } else {
                outRect.set(0, 0, 0, 0);
            }
        }
    }
}
