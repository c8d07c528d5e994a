/*
 * Builds the home tab: a list whose header holds an auto-turning banner, its indicator, a search
 * icon and three rank links, followed by one row per topic. After the views are set up, the banner
 * and topic loads start once the phone-state permission is known to be granted, either at once or
 * from the permission result. The presenter calls back showBanners and showTopics, which refill
 * the shared lists; showTopics also rebuilds topicPreviews, the up-to-three mangas each topic row
 * displays, and TopicAdapter pages a topic three at a time by rewriting its preview. Scrolling
 * fades the status bar view.
 */
package com.torvovio.gp.online.ui.main.home;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.torvovio.gp.id.online.R;
import com.torvovio.gp.online.base.mvp.MvpFragment;
import com.torvovio.gp.online.base.view.adapter.recycler.BaseListAdapter;
import com.torvovio.gp.online.base.view.adapter.recycler.holder.ViewHolder;
import com.torvovio.gp.online.base.view.adapter.recycler.wrapper.HeaderAdapter;
import com.torvovio.gp.online.model.entity.BannerData;
import com.torvovio.gp.online.model.entity.SpecialTopicData;
import com.torvovio.gp.online.ui.cartoonlist.CartoonListActivity;
import com.torvovio.gp.online.ui.details.CartoonDetailsActivity;
import com.torvovio.gp.online.ui.rank.RankActivity;
import com.torvovio.gp.online.ui.search.SearchActivity;
import com.torvovio.gp.online.utils.CommonUtils;
import com.torvovio.gp.online.utils.ImageLoader;
import com.torvovio.gp.online.utils.LogUtils;
import com.torvovio.gp.online.utils.StatusBarUtils;
import com.torvovio.gp.online.widget.CustomIndicatorView;
import com.torvovio.gp.online.widget.loadandretry.LoadRetryHelper;
import com.torvovio.gp.online.widget.loadandretry.LoadRetryCallback;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends MvpFragment<HomePresenter> implements ViewPager.OnPageChangeListener,
        com.bigkoo.convenientbanner.listener.OnItemClickListener, HomeContract.HomeView {

    /**
     * Milliseconds between automatic banner page turns.
     */
    private static final int BANNER_INTERVAL = 3000;
    private final int spanCount = 3;
    @BindView(R.id.rv)
    RecyclerView recyclerView;

    @BindView(R.id.status_bar_view)
    View statusBarView;

    private LoadRetryHelper loadAndRetryHelper;

    private ConvenientBanner<BannerData> bannerView;
    private CustomIndicatorView indicatorView;
    private ImageView searchImage;
    private TextView weekRankText;
    private TextView newRankText;
    private TextView completeRankText;

    /**
     * Filled in place by showBanners. onItemClick reads from it by position.
     */
    private List<BannerData> banners = new ArrayList<>();
    /**
     * Refilled in place and never reassigned, because this same list object is handed to
     * TopicAdapter as its data.
     */
    private List<SpecialTopicData> topics = new ArrayList<>();
    private HeaderAdapter adapter;
    /**
     * One entry per topic, in the same order as topics, each holding at most three mangas;
     * TopicAdapter reads each row's slots from here and the change button rewrites them.
     */
    private List<SpecialTopicData> topicPreviews = new ArrayList<>();
    /**
     * Running sum of the vertical scroll deltas since the scroll listener was added.
     */
    private int scrollY;

    @Override
    protected HomePresenter createPresenter() {
        return new HomePresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        initViews();

        requestPhonePermission();

    }

    /**
     * Request code 5 ties this request to the check in onRequestPermissionsResult. Below API 23
     * permissions are not requested at run time, so the loads start straight away; from 23 on they
     * start here only if the permission is already held.
     */
    private void requestPhonePermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 5);
            } else {
                presenter.loadBanners();
                presenter.loadTopics();
            }
        } else {
            presenter.loadBanners();
            presenter.loadTopics();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // an interrupted request delivers empty results
        if (requestCode == 5 && grantResults.length > 0) {
            // Only a grant triggers the load, and any refusal leaves the screen without data.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                LogUtils.log("imei", "permission is granted after requested！");

                presenter.loadBanners();
                presenter.loadTopics();
            }
            else if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                LogUtils.log("imei", "permission is not granted after requested！");

            }
            else {
                LogUtils.log("imei", "permission is not granted after requested！");

            }
        }
    }

    /**
     * Order matters: the presenter must have this view attached before any load, because its
     * observers call back into the view. The header is inflated without a parent and added to the
     * HeaderAdapter, which wraps the topic adapter so the header comes before the topic rows.
     */
    private void initViews() {
        presenter.attachView(this);
        // The helper switches between loading, error and content states; whenever it hands its
        // retry view to onRetry, setRetryListener wires that view's retry button to reload.
        loadAndRetryHelper = LoadRetryHelper.create(this, new LoadRetryCallback() {
            @Override
            public void onRetry(View retryView) {
                setRetryListener(retryView);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new HeaderAdapter(new TopicAdapter(getActivity(), R.layout.item_main_content, topics));

        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.item_main_top, null);
        bannerView = headerView.findViewById(R.id.banner);
        indicatorView = headerView.findViewById(R.id.indicator_view);
        searchImage = headerView.findViewById(R.id.img_search);
        weekRankText = headerView.findViewById(R.id.tv_week_rank);
        newRankText = headerView.findViewById(R.id.tv_new_rank);
        completeRankText = headerView.findViewById(R.id.tv_complete_rank);

        adapter.addHeaderView(headerView);
        recyclerView.setAdapter(adapter);

        StatusBarUtils.adjustForStatusBar(getActivity(), searchImage);

        bindListeners();
    }

    /**
     * Fills one of the three cartoon slots in a topic row. With a bean, the slot shows its title
     * and subtitle, loads its cover and opens the details screen for its id on tap; with null,
     * text and image are cleared and the click becomes an empty handler, so a recycled slot
     * neither shows nor opens the manga it held before.
     */
    private void bindCartoon(ViewHolder holder, SpecialTopicData.MangasBean mangasBean, ImageView coverImage, int titleId, int contentId) {

        if (mangasBean != null) {
            holder.setText(titleId, mangasBean.getTitle());
            holder.setText(contentId, mangasBean.getEditor_subtitle());
            ImageLoader.load(this, mangasBean.getImg_url(), coverImage, R.drawable.img_list_placeholder, R.drawable.img_list_placeholder);
            coverImage.setOnClickListener(v -> CartoonDetailsActivity.start(getActivity(), Integer.valueOf(mangasBean.getId())));
        } else {
            holder.setText(titleId, "");
            holder.setText(contentId, "");
            coverImage.setImageResource(0);
            coverImage.setOnClickListener(v -> {
            });
        }
    }

    @Override
    public void showLoading() {
        loadAndRetryHelper.showLoading();
    }

    @Override
    public void showError() {
        loadAndRetryHelper.showError();
    }

    /**
     * showContent runs even when the list is null or empty, and in that case the old banners stay.
     * Otherwise banners is refilled in place, so positions in onItemClick match the pages set up
     * here, and auto-turning starts.
     */
    @Override
    public void showBanners(List<BannerData> mBanners) {
        loadAndRetryHelper.showContent();
        if (mBanners != null && mBanners.size() > 0) {
            banners.clear();
            banners.addAll(mBanners);
            setupBanner(banners);
            bannerView.startTurning(BANNER_INTERVAL);
        }
    }

    /**
     * As in showBanners, the content state always shows, and a null or empty list leaves the rows
     * as they were. topics is refilled before the previews are rebuilt, since TopicAdapter reads
     * both by row.
     */
    @Override
    public void showTopics(List<SpecialTopicData> topics) {
        loadAndRetryHelper.showContent();
        if (topics != null && topics.size() > 0) {
            this.topics.clear();
            this.topics.addAll(topics);
            buildTopicPreviews(topics);
        }
    }

    /**
     * Each preview gets new bean copies rather than the topic's own objects, covering the first
     * three mangas, with endPosition set to the 1-based position: mangas 0, 1, 2 get 1, 2, 3, so
     * the change button continues from index 3. A topic without mangas gets an empty preview, and
     * the adapter is refreshed once after all previews exist.
     */
    private void buildTopicPreviews(List<SpecialTopicData> topics) {
        topicPreviews.clear();
        int topicsSize = topics.size();
        for (int i = 0; i < topicsSize; i++) {
            SpecialTopicData topicPreview = new SpecialTopicData();
            topicPreview.setMangas(new ArrayList<>());
            List<SpecialTopicData.MangasBean> mangas = topics.get(i).getMangas();
            if (mangas != null && mangas.size() > 0) {
                int mangasSize = mangas.size();
                for (int j = 0; j < mangasSize; j++) {
                    if (j < 3) {
                        SpecialTopicData.MangasBean mangasBean = new SpecialTopicData.MangasBean();
                        mangasBean.setEndPosition(j + 1);
                        mangasBean.setId(mangas.get(j).getId());
                        mangasBean.setTitle(mangas.get(j).getTitle());
                        mangasBean.setEditor_subtitle(mangas.get(j).getEditor_subtitle());
                        mangasBean.setImg_url(mangas.get(j).getImg_url());
                        topicPreview.getMangas().add(mangasBean);
                    }
                }
            }
            topicPreviews.add(topicPreview);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Each rank link opens RankActivity with its own type constant and the matching title string.
     */
    private void bindListeners() {

        searchImage.setOnClickListener(v -> startActivity(new Intent(getActivity(), SearchActivity.class)));

        weekRankText.setOnClickListener(v -> RankActivity.start(getActivity(), RankActivity.TYPE_WEEKLY, getString(R.string.recommend_popular_rank)));

        newRankText.setOnClickListener(v -> RankActivity.start(getActivity(), RankActivity.TYPE_NEWLY, getString(R.string.recommend_new_rank)));

        completeRankText.setOnClickListener(v -> RankActivity.start(getActivity(), RankActivity.TYPE_FINISHED, getString(R.string.recommend_complete_rank)));

        // A new view's list starts at the top.
        scrollY = 0;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Reset when the listener is added, so it tracks the total offset since then.
                scrollY += dy;

                // Alpha starts at 0.1 and drops by 1/500 per pixel scrolled, floored at 0: at
                // scrollY 25 it is 0.1 - 0.05 = 0.05, and from 50 on it is 0. Scrolling back up
                // raises it again, up to 0.1 at the top.
                float alpha = 0.1f - scrollY * 1.0f / 500;
                alpha = alpha > 0 ? alpha : 0;


                statusBarView.setAlpha(alpha);
            }
        });

    }

    /**
     * Retry reissues both loads together, and a successful result from either replaces the error
     * view with content.
     */
    private void setRetryListener(View v) {
        v.findViewById(R.id.tv_retry).setOnClickListener(v1 -> {
            presenter.loadBanners();
            presenter.loadTopics();
        });
    }

    /**
     * Returns with nothing changed for a null or empty list, though showBanners already filters
     * those out. Every page is built by a new BannerHolder, clicks and page changes come back to
     * this fragment, and the indicator is resized to the banner count and reset to the first page
     * each time.
     */
    private void setupBanner(List<BannerData> banners) {
        if (banners == null || banners.isEmpty()) {
            return;
        }
        bannerView.setPages(BannerHolder::new, banners)
                .setOnItemClickListener(this)
                .setOnPageChangeListener(this);
        // With one banner, looping is off and the indicator is hidden but keeps its space; with
        // more, looping is on again.
        if (banners.size() == 1) {
            bannerView.setCanLoop(false);
            indicatorView.setVisibility(View.INVISIBLE);
        } else {
            bannerView.setCanLoop(true);
            indicatorView.setVisibility(View.VISIBLE);
        }
        indicatorView.setIndicatorNum(banners.size());
        indicatorView.setIndicatorSelected(0);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Keeps the selected indicator in step with the page the banner shows.
     */
    @Override
    public void onPageSelected(int position) {
        indicatorView.setIndicatorSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * position indexes banners, the same list handed to setPages, so the tapped page's title and
     * action URL are the ones passed on.
     */
    @Override
    public void onItemClick(int position) {
        BannerData bannerData = banners.get(position);
        CommonUtils.openAction(getActivity(), bannerData.getTitle(), bannerData.getAction_url());
    }

    /**
     * Stops auto-turning with the view, so no page turns are scheduled for a banner that has been
     * torn down.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        bannerView.stopTurning();
    }

    /**
     * One holder per page. createView inflates the page and keeps its image view, and UpdateUI
     * loads that page's image into it.
     */
    public class BannerHolder implements com.bigkoo.convenientbanner.holder.Holder<BannerData> {

        private ImageView bannerImage;

        @Override
        public View createView(Context context) {
            View view = View.inflate(getContext(), R.layout.item_main_bannar, null);
            bannerImage = view.findViewById(R.id.iv_main_bannar);
            return view;
        }

        @Override
        public void UpdateUI(Context context, int position, BannerData data) {
            ImageLoader.load(HomeFragment.this, data.getImg_url(), bannerImage, R.drawable.img_banner_placeholder, R.drawable.img_banner_placeholder);
        }
    }

    /**
     * Binds one topic row from two lists kept in step: the topic from topics supplies the title,
     * the full manga count and the links, and the same topic's entry in topicPreviews supplies the
     * three slots shown.
     */
    private class TopicAdapter extends BaseListAdapter<SpecialTopicData> {

        TopicAdapter(Context context, int layoutId, List<SpecialTopicData> datas) {
            super(context, layoutId, datas);
        }

        @Override
        protected void convert(ViewHolder holder, SpecialTopicData topic, int position) {

            // Reading the preview at position - 1 requires topicPreviews to hold one entry per
            // topic in the same order, as buildTopicPreviews builds it.
            List<SpecialTopicData.MangasBean> previews = topicPreviews.get(position - 1).getMangas();

            List<SpecialTopicData.MangasBean> allMangas = topic.getMangas();
            // Rows whose topic or preview is empty show the title alone, and nothing of the topic a
            // recycled row showed before.
            if (allMangas == null || allMangas.size() == 0 || previews == null || previews.size() == 0) {
                holder.setText(R.id.tv_type, topic.getTitle());
                holder.setVisible(R.id.tv_change, false);
                holder.setVisible(R.id.tv_search_more, false);
                holder.setVisible(R.id.linear_cartoon, false);
                return;
            }

            int allSize = allMangas.size();

            holder.setText(R.id.tv_type, topic.getTitle());
            // The change and more buttons appear only with more than three mangas, since three fit
            // in the row; linear_cartoon is always visible here because the check above has
            // already excluded empty lists.
            holder.setVisible(R.id.tv_change, allSize > 3);
            holder.setVisible(R.id.tv_search_more, allSize > 3);
            holder.setVisible(R.id.linear_cartoon, allSize > 0);

            // Slots past the preview's size get null and are cleared; for example, a last page
            // with one manga fills slot one and blanks slots two and three.
            bindCartoon(holder, previews.size() > 0 ? previews.get(0) : null, (ImageView) holder.getView(R.id.img_cartoon_one), R.id.tv_cartoon_title_one, R.id.tv_cartoon_content_one);

            bindCartoon(holder, previews.size() > 1 ? previews.get(1) : null, (ImageView) holder.getView(R.id.img_cartoon_two), R.id.tv_cartoon_title_two, R.id.tv_cartoon_content_two);

            bindCartoon(holder, previews.size() > 2 ? previews.get(2) : null, (ImageView) holder.getView(R.id.img_cartoon_three), R.id.tv_cartoon_title_three, R.id.tv_cartoon_content_three);


            // Pages forward by three from the last preview's endPosition, reusing the topic's own
            // beans and overwriting their endPosition. Example with 7 mangas: the first preview
            // ends at 3, so a tap shows indices 3, 4, 5 with endPositions 4, 5, 6; the next shows
            // index 6 alone, whose endPosition becomes 0 as the last manga; the next starts again
            // at 0 with 0, 1, 2.
            holder.getView(R.id.tv_change).setOnClickListener(v -> {
                int endPosition = previews.get(previews.size() - 1).getEndPosition();
                LogUtils.log("endPosition" + endPosition);

                // previews was read from the same topicPreviews entry that the loop adds to, so
                // the row's preview is replaced, not extended.
                previews.clear();
                for (int m = endPosition; m < allSize; m++) {
                    if (m < endPosition + 3) {
                        SpecialTopicData.MangasBean mangasBean = allMangas.get(m);
                        /*
                            在endPosition相加超过范围时将endPosition设置为0，然后在第二次循环的执行语句
                         */
                        if (m == allSize - 1) {
                            mangasBean.setEndPosition(0);
                        } else {
                            mangasBean.setEndPosition(m + 1);
                        }
                        topicPreviews.get(position - 1).getMangas().add(mangasBean);
                    }
                }
                // Refreshes all rows so this one rebinds with its new preview.
                adapter.notifyDataSetChanged();
            });

            // Opens the full list for this topic by its id and title.
            holder.getView(R.id.tv_search_more).setOnClickListener(v -> CartoonListActivity.start(getActivity(), topic.getId(), topic.getTitle()));
        }
    }
}
