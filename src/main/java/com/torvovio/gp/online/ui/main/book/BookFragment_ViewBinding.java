/*
 * Binds BookFragment's pager and title bar by id and sends the pager's page-selected callback to
 * onPageSelected; the scroll and state callbacks do nothing. It keeps the pager view and its
 * listener so unbind can detach exactly that listener. unbind clears the fragment's two view
 * fields and this binding's references; a second call throws IllegalStateException.
 */
package com.torvovio.gp.online.ui.main.book;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torvovio.gp.id.online.R;
import com.torvovio.gp.online.ui.main.book.widget.BookTitleBar;
import com.torvovio.gp.online.ui.main.book.widget.BookViewPager;

public class BookFragment_ViewBinding implements Unbinder {
    private BookFragment target;

    private View viewPagerView;
    private ViewPager.OnPageChangeListener pageChangeListener;

    @UiThread
    public BookFragment_ViewBinding(BookFragment target, View source) {
        this.target = target;

        View view;
        // The lookup message names both the field and the method because one view serves both.
        view = Utils.findRequiredView(source, R.id.viewPager, "field 'mViewPager' and method 'onPageSelected'");
        // castView throws if the view with this id is not a BookViewPager.
        target.mViewPager = Utils.castView(view, R.id.viewPager, "field 'mViewPager'", BookViewPager.class);
        viewPagerView = view;
        // Stored so unbind can remove this same instance.
        pageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                target.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        };
        ((ViewPager) view).addOnPageChangeListener(pageChangeListener);

        target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'mTitleBar'", BookTitleBar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BookFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mViewPager = null;
        target.mTitleBar = null;

        ((ViewPager) viewPagerView).removeOnPageChangeListener(pageChangeListener);
        pageChangeListener = null;
        viewPagerView = null;
    }
}
