/*
 * Shows one ranking list, chosen by the type and title passed in the start intent, page by page
 * with pull-to-refresh and load-more. The presenter fills the shared dataList and calls back here.
 * When a first page has at least three entries, the first three move into a header card and the
 * rest go into the list below it. pageNo is owned here: load-more raises it, refresh and retry
 * reset it to 1, and a failed page lowers it again. Until the first page shows, loading and errors
 * use a full-screen placeholder; after that, failures show only a toast.
 */
package com.torvovio.gp.online.ui.rank;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.torvovio.gp.id.online.R;
import com.torvovio.gp.online.base.mvp.MvpActivity;
import com.torvovio.gp.online.base.view.adapter.recycler.MultiItemTypeAdapter;
import com.torvovio.gp.online.base.view.adapter.recycler.BaseListAdapter;
import com.torvovio.gp.online.base.view.adapter.recycler.holder.ViewHolder;
import com.torvovio.gp.online.base.view.adapter.recycler.wrapper.HeaderAdapter;
import com.torvovio.gp.online.model.entity.RankData;
import com.torvovio.gp.online.ui.details.CartoonDetailsActivity;
import com.torvovio.gp.online.utils.ImageLoader;
import com.torvovio.gp.online.utils.ScreenUtils;
import com.torvovio.gp.online.utils.StatusBarUtils;
import com.torvovio.gp.online.utils.ToastUtils;
import com.torvovio.gp.online.widget.loadandretry.LoadRetryHelper;
import com.torvovio.gp.online.widget.loadandretry.LoadRetryCallback;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class RankActivity extends MvpActivity<RankPresenter> implements RankContract.View {

    //周排行榜
    public static final String TYPE_WEEKLY = "weeklyRank";
    //最新排行榜
    public static final String TYPE_NEWLY = "newlyRank";
    //完结排行榜
    public static final String TYPE_FINISHED = "finishedRank";
    //头部数据个数
    public static final int HEAD_COUNT = 3;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.rv)
    RecyclerView rv;

    @BindView(R.id.smartRefreshLayout)
    SmartRefreshLayout smartRefreshLayout;

    @BindView(R.id.title)
    TextView title;

    //头部视图
    private View headView;
    //头部三个卡通封面
    private ImageView[] topImageViews;
    //头部三个卡通名称
    private TextView[] topNameViews;
    //头部三个卡通进度
    private TextView[] topProgressViews;
    //加载缺省页
    private LoadRetryHelper loadRetryManager;

    /**
     * Wraps adapter so header rows come before the data rows. Positions reported through it
     * include the header count.
     */
    private HeaderAdapter headerAdapter;
    private RankAdapter adapter;

    //排行数据
    private List<RankData.ListBean> dataList = new ArrayList<>();
    //当前页
    private int pageNo = 1;

    //是否需要显示加载缺省页
    private boolean loadEnabled = true;

    /**
     * Read from the intent and sent with every page request, so it stays fixed for the activity's
     * lifetime.
     */
    private String rankType;

    @Override
    protected RankPresenter createPresenter() {
        return new RankPresenter();
    }

    /**
     * Starts the screen with the rank type to request, such as TYPE_WEEKLY, and the text shown as
     * the toolbar title.
     */
    public static void start(Context context, String rankType, String title) {
        Intent intent = new Intent(context, RankActivity.class);
        intent.putExtra("rank_type", rankType);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_rank;
    }

    @Override
    protected void initData(final Bundle savedInstanceState) {
        initToolbar();

        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setItemAnimator(new DefaultItemAnimator());
        presenter.attachView(this);
        rankType = getIntent().getStringExtra("rank_type");
        // The adapter holds the same list instance the presenter fills, so adding to dataList and
        // notifying the wrapper is enough to redraw.
        adapter = new RankAdapter(this, R.layout.item_rank, dataList);
        headerAdapter = new HeaderAdapter(adapter);
        rv.setAdapter(headerAdapter);
        bindItemClick();
        // Placeholder pages are laid over the refresh layout. The retry callback hands over the
        // error view so its retry button can be wired.
        loadRetryManager = LoadRetryHelper.create(smartRefreshLayout, new LoadRetryCallback() {
            @Override
            public void onRetry(final View v) {
                bindRetry(v);
            }
        });
        smartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(final RefreshLayout refreshlayout) {
                // Advances before requesting, so the request asks for the next page. showError
                // steps it back, so the next load asks for a failed page again.
                pageNo++;
                presenter.loadPage(rankType, pageNo);
            }

            @Override
            public void onRefresh(final RefreshLayout refreshLayout) {
                // A refresh starts over at page 1 and clears any no-more-data state that an empty
                // later page set.
                pageNo = 1;
                smartRefreshLayout.resetNoMoreData();
                presenter.loadPage(rankType, pageNo);
            }
        });

        // Must be set before the first load, because the presenter's result handling clears and
        // fills this list.
        presenter.setRankList(dataList);
        presenter.loadPage(rankType, pageNo);
    }

    private void bindItemClick() {
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.ItemClickListener() {
            @Override
            public void onItemClick(final View itemView, final RecyclerView.ViewHolder holder, final int position) {
                // Positions count the header row, so the header count is subtracted. With one
                // header, position 1 opens dataList entry 0.
                CartoonDetailsActivity.start(RankActivity.this, dataList.get(position - headerAdapter.getHeadersCount()).getId());
            }

            @Override
            public boolean onItemLongClick(final View itemView, final RecyclerView.ViewHolder holder, final int position) {
                return false;
            }
        });
    }

    private void bindRetry(final View v) {
        // Retry always restarts from page 1, whichever page failed.
        v.findViewById(R.id.tv_retry).setOnClickListener(view -> {
            pageNo = 1;
            presenter.loadPage(rankType, pageNo);
        });
    }

    private void initToolbar() {
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayShowTitleEnabled(false);
        title.setText(getIntent().getStringExtra("title"));

        toolbar.setNavigationIcon(R.drawable.icon_btn_back);
        toolbar.setNavigationOnClickListener(view -> finish());

        StatusBarUtils.adjustForStatusBar(this, toolbar);
    }

    @Override
    public void showLoading() {
        // Once a page has shown, loadEnabled is false, and later loads rely only on the refresh
        // layout's own indicators.
        if (loadEnabled) {
            loadRetryManager.showLoading();
        }
    }

    @Override
    public void showError() {
        // Undoes the increment from onLoadMore so the next load-more asks for the same page again.
        // Page 1 is never lowered.
        if (pageNo > 1) {
            pageNo--;
        }
        if (loadEnabled) {
            loadRetryManager.showError();
        } else {
            ToastUtils.show(this, getString(R.string.network_unavailable));
        }
    }

    @Override
    public void showList(final List<RankData.ListBean> list) {
        // The header is built only when none is present; otherwise its existing views are rebound
        // with the new top three.
        if (headerAdapter.getHeadersCount() == 0) {
            headView = View.inflate(this, R.layout.layout_rank_head, null);
            // The listener keeps the header as wide as the screen after each layout pass.
            headView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
            topImageViews = new ImageView[]{(ImageView) headView.findViewById(R.id.img_cartoon_one), (ImageView) headView.findViewById(R.id.img_cartoon_two), (ImageView) headView.findViewById(R.id.img_cartoon_three)};
            topNameViews = new TextView[]{(TextView) headView.findViewById(R.id.tv_cartoon_name_one), (TextView) headView.findViewById(R.id.tv_cartoon_name_two), (TextView) headView.findViewById(R.id.tv_cartoon_name_three)};
            topProgressViews = new TextView[]{(TextView) headView.findViewById(R.id.tv_cartoon_progress_one), (TextView) headView.findViewById(R.id.tv_cartoon_progress_two), (TextView) headView.findViewById(R.id.tv_cartoon_progress_three)};
            headerAdapter.addHeaderView(headView);

        }
        //前三名移到头部显示
        for (int i = 0; i < HEAD_COUNT; i++) {
            // Each pass takes index 0 and then removes it, so the three passes bind ranks 1, 2 and
            // 3, and the caller's list is left holding rank 4 onwards. The caller must supply at
            // least HEAD_COUNT items.
            bindTopItem(i, list.get(0));
            list.remove(0);
        }
    }

    @Override
    public void removeHeader() {
        headerAdapter.removeHeaderView(0);
    }

    @Override
    public void showPageData() {
        // From now on, loading and errors no longer cover the list with placeholder pages.
        loadEnabled = false;
        loadRetryManager.showContent();
        headerAdapter.notifyDataSetChanged();
    }

    @Override
    public void loadMoreEnd() {
        // Tells the refresh layout that load-more has nothing further to fetch until a refresh
        // resets it.
        smartRefreshLayout.finishLoadMoreWithNoMoreData();
    }

    @Override
    public void showEmpty() {
        loadRetryManager.showContent();
        loadRetryManager.showEmpty();
    }

    /**
     * Fills header slot i, from 0 to 2, and makes its cover open that entry's details.
     */
    private void bindTopItem(int i, final RankData.ListBean listBean) {
        ImageLoader.load(this, listBean.getImg_url(), topImageViews[i], R.drawable.img_list_placeholder, R.drawable.img_list_placeholder);
        topNameViews[i].setText(listBean.getTitle());
        // Formats the latest chapter's page index into the localized update text.
        topProgressViews[i].setText(String.format(getString(R.string.charts_update_to), listBean.getLatest_chapter().getManga_page_index()));
        topImageViews[i].setOnClickListener(v -> CartoonDetailsActivity.start(RankActivity.this, listBean.getId()));
    }

    private class RankAdapter extends BaseListAdapter<RankData.ListBean> {

        RankAdapter(final Context context, final int layoutId, final List<RankData.ListBean> datas) {
            super(context, layoutId, datas);
        }

        @Override
        protected void convert(final ViewHolder holder, final RankData.ListBean listBean, final int position) {
            holder.setText(R.id.tv_cartoon_name, listBean.getTitle());
            holder.setText(R.id.tv_cartoon_progress, String.format(getString(R.string.charts_update_to), listBean.getLatest_chapter().getManga_page_index()));
            // The rank number is zero-padded below 10. Without a header, position 0 shows "01".
            // With a header, the top three sit above, so position plus HEAD_COUNT is used; for
            // example, position 7 shows "10".
            if (headerAdapter.getHeadersCount() == 0) {
                holder.setText(R.id.tv_rank, (position + 1 < 10) ? ("0" + (position + 1)) : String.valueOf(position + 1));

            } else {
                holder.setText(R.id.tv_rank, (position + HEAD_COUNT < 10) ? ("0" + (position + HEAD_COUNT)) : String.valueOf(position + HEAD_COUNT));
            }
            ImageLoader.load(RankActivity.this, listBean.getImg_url(), (ImageView) holder.getView(R.id.img_cartoon), R.drawable.img_list_placeholder, R.drawable.img_list_placeholder);
        }
    }

    @Override
    public void refreshComplete() {
        smartRefreshLayout.finishRefresh();
        // Ends any load-more animation after a 500 ms delay. Both calls are made because this same
        // callback follows either kind of load.
        smartRefreshLayout.finishLoadMore(500);
    }

    @Override
    protected void onDestroy() {
        // Removes the layout listener so the header's view tree stops referencing it once the
        // activity is destroyed.
        if (headView != null && headView.getViewTreeObserver() != null) {
            headView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        }
        super.onDestroy();
    }

    /**
     * Reads headView, so it is only registered after the header has been inflated in showList.
     */
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = () -> {
        ViewGroup.LayoutParams layoutParams = headView.getLayoutParams();
        // Set only when it differs: setting it lays the list out again, which calls this again.
        if (layoutParams.width != ScreenUtils.getScreenWidth()) {
            layoutParams.width = ScreenUtils.getScreenWidth();
            headView.setLayoutParams(layoutParams);
        }
    };
}
