/*
 * Runs the search screen, switching one frame among three lists: hot tags with search history
 * while the query is empty, suggestions while the user types, and paged results after a search is
 * submitted. Typing schedules a suggestion request 500 ms after the last change through a Timer,
 * and the keyboard search action or a history row runs performSearch, which starts at page 1 and
 * records the keyword. SearchPresenterImpl answers through the SearchView callbacks, which fill
 * the shared lists and notify their adapters. pageNo is shared by load-more, refresh,
 * showSearchResults and showNetworkError. History is kept in preferences as a JSON list of
 * strings, newest first, capped at 20 entries.
 */
package com.torvovio.gp.online.ui.search;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnEditorAction;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.torvovio.gp.id.online.R;
import com.torvovio.gp.online.base.mvp.MvpActivity;
import com.torvovio.gp.online.base.view.adapter.BlurResultAdapter;
import com.torvovio.gp.online.base.view.adapter.KeywordAdapter;
import com.torvovio.gp.online.base.view.adapter.SearchResultAdapter;
import com.torvovio.gp.online.base.view.adapter.recycler.MultiItemTypeAdapter;
import com.torvovio.gp.online.base.view.adapter.recycler.wrapper.HeaderAdapter;
import com.torvovio.gp.online.model.entity.BlurSearchData;
import com.torvovio.gp.online.model.entity.HotSearchData;
import com.torvovio.gp.online.model.entity.SearchResultData;
import com.torvovio.gp.online.network.entity.BlurSearchRequest;
import com.torvovio.gp.online.network.entity.SearchResultRequest;
import com.torvovio.gp.online.ui.details.CartoonDetailsActivity;
import com.torvovio.gp.online.utils.CommonUtils;
import com.torvovio.gp.online.utils.PrefUtils;
import com.torvovio.gp.online.utils.ScreenUtils;
import com.torvovio.gp.online.utils.StatusBarUtils;
import com.torvovio.gp.online.utils.ToastUtils;
import com.torvovio.gp.online.utils.ViewUtils;
import com.torvovio.gp.online.widget.ClearEditText;
import com.torvovio.gp.online.widget.FlowLayout;
import com.torvovio.gp.online.widget.loadandretry.LoadRetryCallback;
import com.torvovio.gp.online.widget.loadandretry.LoadRetryHelper;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @ClassName: SearchActivity
 * @Description: 搜索界面
 */
public class SearchActivity extends MvpActivity<SearchPresenterImpl>
        implements SearchContract.SearchView, ClearEditText.TextChangeListener {


    private List<String> historyKeywords = new ArrayList<>();//历史纪录关键字集合
    private List<HotSearchData> hotSearchList = new ArrayList<>();//热门搜索数据（返回的原始数据）
    private List<HotSearchData> hotDisplayList = new ArrayList<>();//热搜展示数据
    private List<BlurSearchData> blurResults = new ArrayList<>();//模糊搜索结果数据（返回的原始数据）
    private List<SearchResultData.ListBean> searchResults = new ArrayList<>();//搜索结果数据（返回的原始数据）
    /**
     * Page of results last requested; while it is 1 a response replaces the result list instead of
     * being appended.
     */
    private int pageNo = 1;
    /**
     * Also the step the hot-tag refresh button moves by when paging through hot searches.
     */
    private final int pageSize = 6;//热搜展示默认个数
    private Timer searchTimer;//搜索定时器
    private KeywordAdapter historyAdapter;//历史纪录适配器
    private BlurResultAdapter blurAdapter;//模糊搜索适配器
    private SearchResultAdapter resultAdapter;//搜索结果适配器
    private HeaderAdapter headerAdapter;//设置头部适配器
    private LoadRetryHelper loadingHelper;//加载助手类

    @BindView(R.id.linear_title_bar)
    LinearLayout linearTitleBar;
    @BindView(R.id.et_search)
    ClearEditText etSearch;
    @BindView(R.id.tv_cancel)
    TextView tvCancel;
    @BindView(R.id.rv_search_result)
    RecyclerView rvSearchResult;
    @BindView(R.id.rv_hot_and_history)
    RecyclerView rvHotAndHistory;
    @BindView(R.id.rv_blur_search_result)
    RecyclerView rvBlurSearchResult;
    @BindView(R.id.frame_content)
    FrameLayout frameContent;
    @BindView(R.id.smartRefreshLayout)
    SmartRefreshLayout smartRefreshLayout;

    //头部热搜布局
    private View headerView;
    private ImageView refreshImage;//热搜刷新按钮
    private ImageView deleteHistoryImage;//删除历史按钮
    private FlowLayout hotFlowLayout;//热搜流式布局
    private LinearLayout hotSearchLayout;//热搜布局
    private LinearLayout historyLayout;//历史布局


    /**
     * 创建搜索Presenter
     *
     * @return 具体异步逻辑处理实现类
     */
    @Override
    protected SearchPresenterImpl createPresenter() {
        return new SearchPresenterImpl();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The presenter is attached before anything else, because loadHotSearch at the end of this
        // method needs it.
        presenter.attachView(this);
        etSearch.setTextChange(this);
        StatusBarUtils.adjustForStatusBar(this, linearTitleBar);
        // Loading, empty and retry states are drawn over frameContent. The empty layout is what
        // showSearchResults shows when page one comes back with nothing.
        loadingHelper = LoadRetryHelper.create(frameContent, new LoadRetryCallback() {
            @Override
            public void onRetry(View view) {//重试
                setRetryListener(view);
            }

            @Override
            public int getEmptyLayoutId() {
                return R.layout.layout_search_empty;
            }
        });
        rvHotAndHistory.setLayoutManager(new LinearLayoutManager(this));
        rvHotAndHistory.setItemAnimator(new DefaultItemAnimator());
        rvBlurSearchResult.setLayoutManager(new LinearLayoutManager(this));
        rvBlurSearchResult.setItemAnimator(new DefaultItemAnimator());

        rvSearchResult.setLayoutManager(new LinearLayoutManager(this));
        rvSearchResult.setItemAnimator(new DefaultItemAnimator());

        historyAdapter = new KeywordAdapter(this, R.layout.item_search_history, historyKeywords);
        blurAdapter = new BlurResultAdapter(this, R.layout.item_blur_search, blurResults);
        resultAdapter = new SearchResultAdapter(this, R.layout.item_search, searchResults);
        // History rows sit below a header holding the hot tags and the delete and refresh buttons,
        // so both scroll as one list.
        headerAdapter = new HeaderAdapter<>((RecyclerView.Adapter) historyAdapter);
        // Inflated with no parent, so the root's XML size is not applied; layoutListener sets the
        // width instead.
        headerView = LayoutInflater.from(this).inflate(R.layout.layout_hot_search, null);
        refreshImage = (ImageView) headerView.findViewById(R.id.img_hot_refresh);
        deleteHistoryImage = (ImageView) headerView.findViewById(R.id.img_delete_history);
        hotFlowLayout = (FlowLayout) headerView.findViewById(R.id.flow_hot);
        hotSearchLayout = (LinearLayout) headerView.findViewById(R.id.linear_hot_search);
        historyLayout = (LinearLayout) headerView.findViewById(R.id.linear_history);
        headerAdapter.addHeaderView(headerView);
        rvHotAndHistory.setAdapter(headerAdapter);
        rvBlurSearchResult.setAdapter(blurAdapter);
        rvSearchResult.setAdapter(resultAdapter);

        smartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {//加载更多
                if (presenter != null) {
                    // Incremented before the request, because showSearchResults uses pageNo to
                    // decide whether to clear the list or append to it. showNetworkError steps it
                    // back.
                    pageNo++;
                    SearchResultRequest request = new SearchResultRequest();
                    request.setKeyword(etSearch.getText().toString().trim());
                    request.setPage_no(String.valueOf(pageNo));
                    presenter.loadSearchResult(request);
                }
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {//刷新，实际等同于搜索功能
                if (presenter != null) {
                    pageNo = 1;
                    // Clears a no-more-data state left by an earlier empty page, so load-more
                    // works again for this query.
                    smartRefreshLayout.resetNoMoreData();
                    SearchResultRequest request = new SearchResultRequest();
                    request.setKeyword(etSearch.getText().toString().trim());
                    request.setPage_no(String.valueOf(pageNo));
                    presenter.loadSearchResult(request);
                }
            }
        });
        // Listeners are set only now, because setListeners uses the adapters and header views
        // created above.
        setListeners();
        presenter.loadHotSearch();
    }

    /**
     * 设置监听
     */
    private void setListeners() {
        //取消搜索
        tvCancel.setOnClickListener(v -> finish());
        //删除历史纪录
        deleteHistoryImage.setOnClickListener(v -> {
            // loadHistory treats an empty string as no history, so this wipes the stored list.
            PrefUtils.putValue(SearchActivity.this, "sp_key_history", "");
            historyKeywords.clear();
            historyLayout.setVisibility(View.GONE);
            headerAdapter.notifyDataSetChanged();
        });
        //热搜刷新按钮
        refreshImage.setOnClickListener(v -> {
            // Continues from the endPosition of the last tag on screen. With 14 hot items: the
            // first page shows 0 to 5 (last endPosition 6), the next shows 6 to 11 (12), and the
            // next shows 12 and 13.
            int endPosition = hotDisplayList.get(hotDisplayList.size() - 1).getEndPosition();
            hotDisplayList.clear();
            int hotSize = hotSearchList.size();
            for (int i = endPosition; i < hotSize && i < endPosition + pageSize; i++) {
                // The last hot item gets endPosition 0, so in the example above the press after 12
                // and 13 starts again at item 0.
                if (i == hotSize - 1) {
                    hotSearchList.get(i).setEndPosition(0);
                } else {
                    hotSearchList.get(i).setEndPosition(i + 1);
                }
                hotDisplayList.add(hotSearchList.get(i));
            }
            refreshHotTags();
        });
        //历史纪录项点击事件
        historyAdapter.setOnItemClickListener(new MultiItemTypeAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                // Reads one index below position, matching the single header view placed ahead of
                // the history rows.
                etSearch.setText(historyKeywords.get(position - 1));
                performSearch();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                return false;
            }
        });

        //模糊搜索项点击事件
        blurAdapter.setOnItemClickListener(new MultiItemTypeAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                // Opening a suggestion also records its title in history.
                CartoonDetailsActivity.start(SearchActivity.this, Integer.parseInt(blurResults.get(position).getId()));
                saveHistory(blurResults.get(position).getTitle());
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                return false;
            }
        });

        //搜索结果项点击事件
        resultAdapter.setOnItemClickListener(new MultiItemTypeAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                // Result clicks leave history alone; the keyword was saved when the search ran.
                CartoonDetailsActivity.start(SearchActivity.this, Integer.parseInt(searchResults.get(position).getId()));
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                return false;
            }
        });

        //点击头部布局收起键盘
        headerView.setOnClickListener(v -> CommonUtils.hideKeyboard(SearchActivity.this));
        //监听头部布局，使热搜占据一整行
        headerView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    /**
     * 执行搜索
     */
    private void performSearch() {
        // Whitespace-only input does nothing, since the text is trimmed before the check.
        if (!TextUtils.isEmpty(etSearch.getText().toString().trim())) {
            CommonUtils.hideKeyboard(this);
            // Old results are cleared and the adapter notified at once, so no stale rows show
            // while page one loads.
            searchResults.clear();
            resultAdapter.notifyDataSetChanged();
            ViewUtils.show(smartRefreshLayout);
            ViewUtils.hide(new View[]{rvHotAndHistory, rvBlurSearchResult});
            resultAdapter.setKeyword(etSearch.getText().toString().trim());
            pageNo = 1;
            SearchResultRequest request = new SearchResultRequest();
            request.setKeyword(etSearch.getText().toString().trim());
            request.setPage_no(String.valueOf(pageNo));
            // Resets a no-more-data state from a previous query before page one is requested.
            smartRefreshLayout.resetNoMoreData();
            // The dialog is closed by showSearchResults or showNetworkError.
            showProgressDialog("", getString(R.string.loading));
            presenter.loadSearchResult(request);
            // History is saved as soon as the request is sent, whether or not it succeeds.
            saveHistory(etSearch.getText().toString().trim());
        }
    }

    /**
     * 设置重试监听
     */
    private void setRetryListener(View view) {
        View retryView = view.findViewById(R.id.tv_retry);
        // The retry button requests hot searches again.
        retryView.setOnClickListener(v -> presenter.loadHotSearch());
    }

    @Override
    public void showLoading() {
        loadingHelper.showLoading();
    }

    @Override
    public void showNetworkError(String msg) {
        // A failed search closes its loading dialog, and a failed further page is asked for again
        // by the next load.
        hideProgressDialog();
        if (pageNo > 1) {
            pageNo--;
        }
        ToastUtils.show(this, getString(R.string.network_unavailable));
    }

    @Override
    public void hideLoading() {
        loadingHelper.showContent();
    }

    @Override
    public void showHotSearch(List<HotSearchData> hotSearchData) {
        // Content is shown first so a loading or retry state is cleared even when no hot data came
        // back.
        loadingHelper.showContent();
        if (hotSearchData != null && hotSearchData.size() > 0) {
            hotSearchList.clear();
            showHotTags(hotSearchData);
        } else {//没有热搜数据则默认隐藏热搜布局、流布局
            ViewUtils.hide(new View[]{hotSearchLayout, hotFlowLayout});
        }
        // History is loaded after both branches, so it appears once hot searches have answered.
        loadHistory();
        headerAdapter.notifyDataSetChanged();
    }

    @Override
    public void showBlurResults(List<BlurSearchData> blurData) {
        // Each response replaces the suggestions; a null or empty list leaves them empty. The
        // adapter gets the current text untrimmed.
        blurResults.clear();
        blurAdapter.setKeyword(etSearch.getText().toString());
        if (blurData != null && blurData.size() > 0) {
            blurResults.addAll(blurData);
        }
        blurAdapter.notifyDataSetChanged();
    }

    @Override
    public void showSearchResults(SearchResultData searchResultData) {
        hideProgressDialog();
        // searchResultData must not be null. An empty or null list leaves the current results
        // unchanged, and on the first page shows the empty state.
        List<SearchResultData.ListBean> searchData = searchResultData.getList();
        //如果有数据
        if (searchData != null && searchData.size() > 0) {
            //第一页要清空数据
            if (pageNo == 1) {
                searchResults.clear();
            }
            searchResults.addAll(searchData);
            resultAdapter.notifyDataSetChanged();
        } else {//无数据又不是第一页，代表无更多数据
            if (pageNo > 1) {
                // The footer keeps this state until resetNoMoreData runs on the next search or
                // refresh.
                smartRefreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                // The empty layout covers the content frame until onTextChanged shows content
                // again.
                loadingHelper.showEmpty();
            }
        }
    }

    @Override
    public void finishRefreshing() {
        // Ends both indicators; the load-more one closes after a 500 ms delay.
        smartRefreshLayout.finishRefresh();
        smartRefreshLayout.finishLoadMore(500);
    }
    //加载历史搜索纪录

    private void loadHistory() {
        // An empty string means no history: the section is hidden and the list stays empty.
        String history = PrefUtils.getValue(SearchActivity.this, "sp_key_history", "");
        historyKeywords.clear();
        if (!TextUtils.isEmpty(history)) {
            historyLayout.setVisibility(View.VISIBLE);
            Gson gson = new Gson();
            List<String> hList = gson.fromJson(history, new TypeToken<List<String>>() {
            }.getType());
            historyKeywords.addAll(hList);
            ViewUtils.show(deleteHistoryImage);
        } else {
            ViewUtils.hide(historyLayout);
        }
    }

    /**
     * 保存历史纪录
     */
    private void saveHistory(String keyword) {
        // The section is shown at once because it may have been hidden while history was empty.
        ViewUtils.show(new View[]{historyLayout, deleteHistoryImage});
        //已存在则移除旧纪录，否则纪录数量达到20时移除最后一条纪录
        int position = -1;
        // With [a, b, c] and keyword b, b is found at index 1 and removed, then added at the
        // front, giving [b, a, c]. With 20 entries and a new keyword, the last entry is dropped
        // first, so the list stays at 20.
        if (historyKeywords != null && historyKeywords.size() > 0) {
            int hSize = historyKeywords.size();
            for (int i = 0; i < hSize; i++) {
                if (historyKeywords.get(i).equals(keyword)) {
                    position = i;
                    break;
                }
            }
            if (position == -1) {
                if (historyKeywords.size() >= 20) {
                    historyKeywords.remove(hSize - 1);
                }
            } else {
                historyKeywords.remove(position);
            }
        }
        if (historyKeywords != null) {
            historyKeywords.add(0, keyword);
            // The whole list is written back to preferences on every save.
            PrefUtils.putValue(SearchActivity.this, "sp_key_history", new GsonBuilder().create().toJson(historyKeywords));
            headerAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onTextChanged(CharSequence keyword) {
        // Any typing clears an empty or loading state left over from a search.
        loadingHelper.showContent();
        int length = keyword.length();
        if (length > 0) {//如果搜索关键字不为空,隐藏历史纪录、热搜布局,显示模糊结果
            ViewUtils.show(rvBlurSearchResult);
            ViewUtils.hide(new View[]{rvHotAndHistory, smartRefreshLayout});
            // Cancelling the earlier timer drops its pending task, so a request goes out only
            // after a 500 ms pause. The task reads the field when it fires, not now.
            if (searchTimer != null) {
                searchTimer.cancel();
                searchTimer = null;
            }
            // A daemon timer, so its thread does not keep the process alive.
            searchTimer = new Timer(true);
            searchTimer.schedule(new SearchTask(), 500);
        } else {//关键字空,显示历史纪录、热搜布局,隐藏模糊结果
            ViewUtils.show(rvHotAndHistory);
            ViewUtils.hide(new View[]{rvBlurSearchResult, smartRefreshLayout});
        }
    }

    /**
     * 显示热搜标签
     */
    private void showHotTags(List<HotSearchData> hotData) {
        // Both lists are rebuilt from the new data; the endPositions set below drive paging with
        // the refresh button.
        hotDisplayList.clear();
        hotSearchList.clear();
        hotSearchList.addAll(hotData);
        int hotSize = hotSearchList.size();
        ViewUtils.setVisible(refreshImage, hotSize > pageSize);
        // The first page gets endPositions 1 to 6. The refresh button shows only when there is a
        // further page.
        for (int i = 0; i < hotSize && i < pageSize; i++) {
            hotSearchList.get(i).setEndPosition(i + 1);
            hotDisplayList.add(hotSearchList.get(i));
        }

        refreshHotTags();
    }

    /**
     * 分页操作热搜关键词
     */
    private void refreshHotTags() {
        // With an empty display list the tags already shown are left in place.
        if (hotDisplayList != null && hotDisplayList.size() > 0) {
            ViewUtils.show(hotSearchLayout);
            int hotDisSize = hotDisplayList.size();
            int dp15 = ScreenUtils.dp2px(this, 15);
            // Old tags are removed before the new page is added.
            hotFlowLayout.removeAllViews();
            for (int i = 0; i < hotDisSize; i++) {
                TextView view = new TextView(this);
                view.setTextColor(getResources().getColor(R.color.color_3f3734));
                view.setTextSize(12);
                view.setBackgroundResource(R.drawable.shape_hot_search_bg);
                view.setMaxLines(1);
                view.setEllipsize(TextUtils.TruncateAt.END);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams
                        (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.rightMargin = dp15;
                params.bottomMargin = dp15;
                view.setText(hotDisplayList.get(i).getTitle());
                // The tag stores the index into hotDisplayList. The tags are rebuilt whenever that
                // list is refilled, so the index still matches at click time.
                view.setTag(i);
                view.setOnClickListener(v -> CartoonDetailsActivity.start(SearchActivity.this, hotDisplayList.get((int) v.getTag()).getId()));
                hotFlowLayout.addView(view, params);
            }
        }
    }

    //模糊搜索定时任务
    private class SearchTask extends TimerTask {
        @Override
        public void run() {
            // Timer tasks run on a background thread, so the request is built and sent on the UI
            // thread, where the edit text is read and the presenter is called.
            runOnUiThread(() -> {
                BlurSearchRequest request = new BlurSearchRequest();
                request.setKeyword(etSearch.getText().toString().trim());
                request.setSize("20");
                presenter.loadBlurSearch(request);
            });

        }
    }

    @OnEditorAction(R.id.et_search)
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the keyboard's search action runs a search; returning false leaves the action
        // unconsumed.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            performSearch();
        }
        return false;
    }

    //监听头部布局变化，使头部宽度等于屏幕宽度
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            ViewGroup.LayoutParams params = headerView.getLayoutParams();
            // Runs on every global layout pass and forces the header to the full screen width,
            // setting it only when it differs, since setting it lays the list out again.
            if (params.width != ScreenUtils.getScreenWidth()) {
                params.width = ScreenUtils.getScreenWidth();
                headerView.setLayoutParams(params);
            }
        }
    };


    @Override
    protected void onDestroy() {
        // The lists are emptied, and the timer, text-change callback and layout listener are
        // removed before super.onDestroy, so no pending suggestion task reaches the presenter
        // afterwards.
        historyKeywords.clear();
        hotSearchList.clear();
        hotDisplayList.clear();
        blurResults.clear();
        searchResults.clear();
        if (searchTimer != null) {
            searchTimer.cancel();
            searchTimer = null;
        }
        etSearch.setTextChange(null);
        headerView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
        super.onDestroy();
    }
}
