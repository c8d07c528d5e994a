/*
 * Shows one category's cartoon list as a three-column grid with pull-to-refresh and load-more
 * paging. initView reads the category id and sort key from the arguments, attaches itself to a
 * SortListPresenter, sets up the grid and refresh listeners and requests page 1. The presenter
 * then calls back through the SortListView methods. showList copies the presenter's accumulated
 * list into items and redraws. finishRefresh, finishLoadMore and showToast close the refresh
 * indicators and keep the page counter in step with what actually loaded.
 */
package com.torvovio.gp.online.ui.main.sort.sortlist;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.torvovio.gp.id.online.R;
import com.torvovio.gp.online.base.mvp.MvpFragment;
import com.torvovio.gp.online.base.view.adapter.recycler.MultiItemTypeAdapter;
import com.torvovio.gp.online.base.view.adapter.recycler.BaseListAdapter;
import com.torvovio.gp.online.base.view.adapter.recycler.holder.ViewHolder;
import com.torvovio.gp.online.model.entity.SortListData;
import com.torvovio.gp.online.ui.details.CartoonDetailsActivity;
import com.torvovio.gp.online.ui.main.sort.sortlist.contract.SortListView;
import com.torvovio.gp.online.utils.ImageLoader;
import com.torvovio.gp.online.utils.ScreenUtils;
import com.torvovio.gp.online.utils.ToastUtils;
import com.torvovio.gp.online.widget.decoration.GridDividerItemDecoration;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class SortListFragment extends MvpFragment<SortListPresenter> implements SortListView {

    private static final String EXTRA_CATE_ID = "extra_cate_id";
    private static final String EXTRA_SORT = "extra_sort";

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    @BindView(R.id.smartRefreshLayout)
    SmartRefreshLayout smartRefreshLayout;

    /**
     * The last page number requested: reset to 1 on refresh, raised on load-more and lowered again
     * by showToast after a failure.
     */
    private int page;
    private int cateId;
    private String sort;

    /**
     * The adapter is built with this list, and showList refills this same instance before
     * notifying the adapter; click positions also index into it.
     */
    private List<SortListData.ListBean> items = new ArrayList<>();
    private BaseListAdapter<SortListData.ListBean> adapter;


    @Override
    protected SortListPresenter createPresenter() {
        return new SortListPresenter();
    }

    /**
     * Stores cateId and sort as arguments, which initView reads back through getArguments(), so
     * the fragment must be created here or be given the same arguments some other way.
     */
    public static SortListFragment newInstance(int cateId, String sort) {
        SortListFragment fragment = new SortListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_CATE_ID, cateId);
        bundle.putString(EXTRA_SORT, sort);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_sort_list;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // Attach first: the presenter creates its repository in attachView, and every loadPage
        // call below depends on it.
        presenter.attachView(this);

        page = 1;
        cateId = getArguments().getInt(EXTRA_CATE_ID, 0);
        sort = getArguments().getString(EXTRA_SORT);

        GridDividerItemDecoration gridDividerItemDecoration = new GridDividerItemDecoration(GridDividerItemDecoration.VERTICAL);
        // The vertical gap is passed as the raw value 20, unlike the horizontal gap, which goes
        // through dp2px from 15dp.
        gridDividerItemDecoration.setVerticalSpacing(20);
        gridDividerItemDecoration.setHorizontalSpacing(ScreenUtils.dp2px(getContext(),15f));
        gridDividerItemDecoration.setIncludeEdges(false);
        gridDividerItemDecoration.setTrimEdges(true);
        recyclerView.addItemDecoration(gridDividerItemDecoration);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new BaseListAdapter<SortListData.ListBean>(getContext(), R.layout.layout_cartoon_list, items) {
            @Override
            protected void convert(ViewHolder viewHolder, SortListData.ListBean item, int position) {
                // Fills one grid cell from its item; the same placeholder drawable is passed for
                // both image fallback slots.
                viewHolder.setText(R.id.tv_cartoon_title, item.getTitle());
                viewHolder.setText(R.id.tv_cartoon_content, item.getEditor_subtitle());
                ImageLoader.load(SortListFragment.this.getContext(), item.getImg_url(), (ImageView) viewHolder.getView(R.id.img_cartoon), R.drawable.img_list_placeholder, R.drawable.img_list_placeholder);

            }
        };
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new MultiItemTypeAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                // position indexes items, the list the adapter was built on, and the item's id
                // goes through Integer.valueOf before the details screen is started.
                CartoonDetailsActivity.start(getContext(), Integer.valueOf(items.get(position).getId()));
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                // Returning false leaves long presses unhandled.
                return false;
            }
        });

        smartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {//load more
                // The page is advanced before the request is made. A failure steps it back
                // (showToast), so the next load asks for the failed page again.
                page++;
                presenter.loadPage(cateId, sort, page);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {//refresh
                // Refresh restarts at page 1 and clears the no-more-data state that finishLoadMore
                // sets, so paging can resume after the list was exhausted.
                page = 1;
                smartRefreshLayout.resetNoMoreData();
                presenter.loadPage(cateId, sort, page);
            }
        });

        // The first load when the view is created, with page already set to 1.
        presenter.loadPage(cateId, sort, page);
    }


    @Override
    public void showLoading() {

    }

    @Override
    public void showList() {
        // Replaces the whole grid with the presenter's list, which holds page 1 plus every
        // appended page, so a load-more redraws all rows rather than inserting only the new ones.
        items.clear();
        items.addAll(presenter.getListData());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showToast(int resId) {
        // Only a failed request shows a toast: a failed load-more page is asked for again.
        if (page > 1) {
            page--;
        }
        ToastUtils.show(getContext(), getString(resId));
    }

    @Override
    public void showEmpty() {

    }

    @Override
    public void finishRefresh() {
        // The presenter calls this after every completed request and after every error, so it ends
        // a pull-to-refresh and also closes a load-more, the latter after a 500 ms delay.
        smartRefreshLayout.finishRefresh();
        smartRefreshLayout.finishLoadMore(500);
    }

    @Override
    public void finishLoadMore() {
        // Reached when a page after the first comes back empty: the footer switches to
        // no-more-data and stays that way until onRefresh calls resetNoMoreData.
        smartRefreshLayout.finishLoadMoreWithNoMoreData();
    }



}
