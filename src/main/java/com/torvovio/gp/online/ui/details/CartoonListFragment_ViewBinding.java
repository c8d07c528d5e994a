/*
 * Connects CartoonListFragment's annotated fields to views in its layout and routes taps on the
 * sort view to onClick; unbind reverses both.
 */
package com.torvovio.gp.online.ui.details;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torvovio.gp.id.online.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class CartoonListFragment_ViewBinding implements Unbinder {
    private CartoonListFragment target;

    private View sortView;

    @UiThread
    public CartoonListFragment_ViewBinding(final CartoonListFragment target, View source) {
        this.target = target;

        View view;
        target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tvStatus'", TextView.class);
        // findRequiredView fails if the layout has no tv_sort view; the same view is kept in
        // sortView so unbind can remove its listener.
        view = Utils.findRequiredView(source, R.id.tv_sort, "field 'tvSort' and method 'onClick'");
        target.tvSort = Utils.castView(view, R.id.tv_sort, "field 'tvSort'", TextView.class);
        sortView = view;
        // DebouncingOnClickListener drops a tap that arrives right after another, so a fast double
        // tap toggles the sort once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.rvCartoonList = Utils.findRequiredViewAsType(source, R.id.rv_cartoon_list, "field 'rvCartoonList'", RecyclerView.class);
        target.smartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.smartRefreshLayout, "field 'smartRefreshLayout'", SmartRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        CartoonListFragment target = this.target;
        // A second unbind throws, since target is cleared on the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Fields are nulled so the fragment holds no views once they are gone.
        target.tvStatus = null;
        target.tvSort = null;
        target.rvCartoonList = null;
        target.smartRefreshLayout = null;

        sortView.setOnClickListener(null);
        sortView = null;
    }
}
