/*
 * Looks up six views by id in the given root and stores them in the sort fragment's fields. unbind
 * clears those fields again. No click listeners are set, so unbinding only nulls fields. A second
 * unbind throws.
 */
package com.torvovio.gp.online.ui.main.sort;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torvovio.gp.id.online.R;
import com.torvovio.gp.online.widget.UnScrollViewPager;
import com.torvovio.gp.online.widget.smarttablelayout.SmartTabLayout;

public class SortFragment_ViewBinding implements Unbinder {
    private SortFragment target;

    @UiThread
    public SortFragment_ViewBinding(SortFragment target, View source) {
        this.target = target;

        // Each lookup throws, naming the quoted field, if the id is missing or the view is not of
        // the expected type.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.viewpagerTab = Utils.findRequiredViewAsType(source, R.id.viewpager_tab, "field 'viewpagerTab'", SmartTabLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", UnScrollViewPager.class);
        target.linearRoot = Utils.findRequiredViewAsType(source, R.id.linear_root, "field 'linearRoot'", LinearLayout.class);
        target.imgType = Utils.findRequiredViewAsType(source, R.id.img_type, "field 'imgType'", ImageView.class);
        target.tvHead = Utils.findRequiredViewAsType(source, R.id.tv_cartoon_sim_introduction, "field 'tvHead'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SortFragment copy = target;
        if (copy == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target is nulled before the fields are cleared, so a repeated unbind finds null and
        // throws.
        target = null;

        copy.tvTitle = null;
        copy.viewpagerTab = null;
        copy.viewPager = null;
        copy.linearRoot = null;
        copy.imgType = null;
        copy.tvHead = null;

    }
}
