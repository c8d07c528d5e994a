/*
 * setViewPager rebuilds the strip from the pager's adapter, one TextView per page, and keeps a
 * single page-change listener on whichever pager is current; that listener sets each tab's
 * selected flag and scrolls the chosen tab toward the middle. Tabs are built once per setViewPager
 * call, so an adapter whose count or titles change later needs another call.
 */
package com.torvovio.gp.online.widget.smarttablelayout;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A scrolling strip of text tabs, one per page of a ViewPager, titled by the adapter's page titles. A tap on a tab
 * shows its page; the selected tab is marked selected and scrolled into view.
 */
public class SmartTabLayout extends HorizontalScrollView {
    private final LinearLayout tabStrip;
    private ViewPager viewPager;
    private boolean distributeEvenly;

    public SmartTabLayout(Context context) {
        this(context, null);
    }

    public SmartTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabStrip = new LinearLayout(context);
        // WRAP_CONTENT width lets the strip grow past this view's width, giving the scroll view
        // something to scroll.
        addView(tabStrip, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager viewPager) {
        if (this.viewPager != null) {
            // Detach from the previous pager first, or its page changes would keep moving this
            // strip.
            this.viewPager.removeOnPageChangeListener(pageListener);
        }
        this.viewPager = viewPager;
        tabStrip.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        // 12dp in pixels: at density 2.0 that is 24 px on each side; a null adapter leaves the
        // strip empty.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setPadding(padding, 0, padding, 0);
            final int position = i;
            tab.setOnClickListener(v -> viewPager.setCurrentItem(position));
            tabStrip.addView(tab, tabParams());
        }
        viewPager.addOnPageChangeListener(pageListener);
        // The listener only hears later changes, so the current page is marked here by hand.
        pageListener.onPageSelected(viewPager.getCurrentItem());
    }

    /**
     * When on, room the strip has beyond its tabs' widths is shared out among them equally.
     */
    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            // Params are rebuilt for the tabs already present; tabs made later read the flag
            // through tabParams as well.
            tabStrip.getChildAt(i).setLayoutParams(tabParams());
        }
    }

    private LinearLayout.LayoutParams tabParams() {
        return new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, distributeEvenly ? 1 : 0);
    }

    public View getTabAt(int position) {
        return tabStrip.getChildAt(position);
    }

    private final ViewPager.SimpleOnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                tabStrip.getChildAt(i).setSelected(i == position);
            }
            View tab = tabStrip.getChildAt(position);
            if (tab != null) {
                // Centres the tab: left 300, tab width 100, view width 400 gives 300 - (400 - 100)
                // / 2 = 150; a negative target, as for the first tabs, leaves the strip at its
                // start.
                smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
            }
        }
    };
}
