/*
 * Shows category tabs above a pager of list pages, with a heading text, tab colour and image that
 * follow the selected tab. initView prepares the pager and asks the presenter to load the
 * categories. The presenter then drives loading, empty, error and content states through a
 * LoadRetryHelper wrapped around linearRoot. showSorts pulls the loaded list from the presenter
 * and builds one SortListFragment per category. It also fills parallel arrays of descriptions,
 * colours and image URLs indexed by tab position, which onPageSelected reads. Swiping is disabled
 * on the pager.
 */
package com.torvovio.gp.online.ui.main.sort;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.torvovio.gp.id.online.R;
import com.torvovio.gp.online.base.mvp.MvpFragment;
import com.torvovio.gp.online.base.view.adapter.FragmentAdapter;
import com.torvovio.gp.online.event.EventBusHelper;
import com.torvovio.gp.online.event.entity.RefreshSortEvent;
import com.torvovio.gp.online.model.entity.SortData;
import com.torvovio.gp.online.ui.main.sort.sortlist.SortListFragment;
import com.torvovio.gp.online.utils.LogUtils;
import com.torvovio.gp.online.utils.ImageLoader;
import com.torvovio.gp.online.utils.ScreenUtils;
import com.torvovio.gp.online.utils.StatusBarUtils;
import com.torvovio.gp.online.widget.DurationScroller;
import com.torvovio.gp.online.widget.UnScrollViewPager;
import com.torvovio.gp.online.widget.loadandretry.LoadRetryHelper;
import com.torvovio.gp.online.widget.loadandretry.LoadRetryCallback;
import com.torvovio.gp.online.widget.smarttablelayout.SmartTabLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class SortFragment extends MvpFragment<SortPresenter> implements ViewPager.OnPageChangeListener, SortContract.SortView {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.viewpager_tab)
    SmartTabLayout viewpagerTab;
    @BindView(R.id.viewPager)
    UnScrollViewPager viewPager;
    @BindView(R.id.linear_root)
    LinearLayout linearRoot;
    @BindView(R.id.img_type)
    ImageView imgType;
    @BindView(R.id.tv_cartoon_sim_introduction)
    TextView tvHead;


    private FragmentAdapter<Fragment> pagerAdapter;
    private LoadRetryHelper loadAndRetryHelper;

    /**
     * This is the number of categories from the latest showSorts. descriptions, colors and
     * imageUrls all have this length.
     */
    private int tabCount;
    /**
     * Kept across reloads, so showSorts reselects the same tab after a retry.
     */
    private int currentPosition;
    /**
     * This is the tab that was last enlarged. It is shrunk back to size 15 when another tab is
     * selected.
     */
    private int lastPosition = 0;
    private String[] descriptions, colors, imageUrls;

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroy.
        EventBusHelper.register(this);
        StatusBarUtils.adjustForStatusBar(getContext(), tvTitle);
        // The helper hands over its retry view so the tv_retry button inside it can be wired to
        // the presenter.
        loadAndRetryHelper = LoadRetryHelper.create(linearRoot, new LoadRetryCallback() {
            @Override
            public void onRetry(View retryView) {
                setRetryListener(retryView);
            }
        });
        setupScroller();
        viewPager.setSwipeEnabled(false);
        viewPager.addOnPageChangeListener(this);
        pagerAdapter = new FragmentAdapter<>(this.getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        // The view must be attached before retry, because attachView is where the presenter
        // creates the repository that retry fetches from.
        presenter.attachView(this);
        presenter.retry();
    }

    // Swap ViewPager's private scroller so page changes animate over 500 ms.
    private void setupScroller() {
        // If the reflection fails for any reason, the exception is swallowed and the pager keeps
        // its own scroller and default animation.
        try {
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            DurationScroller scroller = new DurationScroller(viewPager.getContext(), new DecelerateInterpolator());
            mScroller.set(viewPager, scroller);
            scroller.setDuration(500);
        } catch (Exception e) {

        }
    }

    private void setRetryListener(View retryView) {
        // Each tap starts a new fetch. SortObserver.onStart switches the view to loading first.
        retryView.findViewById(R.id.tv_retry).setOnClickListener(v -> presenter.retry());
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Recorded so that a later reload reselects this tab.
        currentPosition = position;
        ((android.widget.TextView) viewpagerTab.getTabAt(position)).setTextSize(30);
        ((android.widget.TextView) viewpagerTab.getTabAt(lastPosition)).setTextSize(15);

        // Color.parseColor takes strings such as #RRGGBB. The previous tab is reset to the default
        // grey only inside this branch.
        if (!TextUtils.isEmpty(colors[position])) {
            ((android.widget.TextView) viewpagerTab.getTabAt(position)).setTextColor(Color.parseColor(colors[position]));
            ((android.widget.TextView) viewpagerTab.getTabAt(lastPosition)).setTextColor(getResources().getColor(R.color.color_b9d1d9));
        }
        if (!TextUtils.isEmpty(imageUrls[position])) {
            LogUtils.log(imageUrls[position]);
            ImageLoader.load(this, imageUrls[position], imgType, R.drawable.img_list_placeholder, R.drawable.img_list_placeholder);
        }

        lastPosition = position;
        // The tab strip's width is recomputed as the sum of all tab widths, because enlarging the
        // selected tab's text changes its width. For example, tabs of 100, 160 and 100 px give a
        // strip width of 360.
        int width = 0;
        for (int i = 0; i < tabCount; i++) {
            width += (ScreenUtils.getViewWidth(viewpagerTab.getTabAt(i)));
        }
        ViewGroup.LayoutParams layoutParams = viewpagerTab.getLayoutParams();
        layoutParams.width = width;

        viewpagerTab.setLayoutParams(layoutParams);

        tvHead.setText(descriptions[position]);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    @Override
    public void showLoading() {
        loadAndRetryHelper.showLoading();
    }

    @Override
    public void showSorts() {
        loadAndRetryHelper.showContent();
        List<Fragment> fragments = new ArrayList<>();
        List<SortData> sorts = presenter.getSorts();
        // All arrays are rebuilt on every load, and index i always describes tab i.
        tabCount = sorts.size();
        String[] titles = new String[tabCount];
        descriptions = new String[tabCount];
        colors = new String[tabCount];
        imageUrls = new String[tabCount];

        for (int i = 0; i < tabCount; i++) {
            SortData sort = sorts.get(i);
            // Each page gets its category id and the same fixed second argument.
            fragments.add(SortListFragment.newInstance(sort.getId(), "new"));
            titles[i] = sort.getTitle();
            descriptions[i] = sort.getDescription();
            colors[i] = sort.getColor();
            imageUrls[i] = sort.getImg_url();
        }
        // The fragments are set and the adapter notified before the tab strip binds to the pager,
        // so the strip sees the new pages.
        pagerAdapter.setFragments(titles, fragments);
        pagerAdapter.notifyDataSetChanged();
        viewpagerTab.setViewPager(viewPager);
        viewpagerTab.setDistributeEvenly(true);

        // When the position is unchanged, the pager reports no selection, so the styling from
        // onPageSelected is repeated below by hand.
        viewPager.setCurrentItem(currentPosition);
        ((android.widget.TextView) viewpagerTab.getTabAt(currentPosition)).setTextSize(30);
        tvHead.setText(descriptions[currentPosition]);
        if (!TextUtils.isEmpty(colors[currentPosition]))
            ((android.widget.TextView) viewpagerTab.getTabAt(currentPosition)).setTextColor(Color.parseColor(colors[currentPosition]));

        if (!TextUtils.isEmpty(imageUrls[currentPosition]))
            ImageLoader.load(this, imageUrls[currentPosition], imgType, R.drawable.img_list_placeholder, R.drawable.img_list_placeholder);
    }

    @Override
    public void showEmpty() {
        loadAndRetryHelper.showEmpty();
    }

    @Override
    public void showError() {
        loadAndRetryHelper.showError();
    }


    @Subscribe
    public void onRefreshSort(RefreshSortEvent event) {
    }

    @Override
    public void onDestroy() {
        // Unregistered before super.onDestroy, pairing with the register call in initView.
        EventBusHelper.unregister(this);
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_sort;
    }

    protected SortPresenter createPresenter() {
        return new SortPresenter();
    }
}
