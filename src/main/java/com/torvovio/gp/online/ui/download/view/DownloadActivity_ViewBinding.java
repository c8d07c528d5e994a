/*
 * Connects DownloadActivity's annotated fields and click handlers to views in its layout,
 * following Butter Knife's binding pattern. The constructor looks up each view by id, failing at
 * once if a required view is missing or of the wrong type, and wires the sort, select-all and
 * start views to the activity's handler methods through debouncing listeners. It keeps those three
 * views so unbind can clear their listeners, and unbind also nulls every bound field on the
 * activity; calling unbind twice throws.
 */
package com.torvovio.gp.online.ui.download.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torvovio.gp.id.online.R;

public class DownloadActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a second unbind is detected.
     */
    private DownloadActivity target;

    /**
     * Held only so unbind can remove the click listener installed on each of these views.
     */
    private View sortTextView;
    private View selectAllTextView;
    private View startAllTextView;

    @UiThread
    public DownloadActivity_ViewBinding(DownloadActivity target) {
        // With no root given, views are searched from the activity window's decor view, so the
        // content view must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public DownloadActivity_ViewBinding(final DownloadActivity target, View source) {
        this.target = target;

        target.mIsFinishedText = Utils.findRequiredViewAsType(source, R.id.is_finished_text, "field 'mIsFinishedText'", TextView.class);
        target.mContentLayout = Utils.findRequiredViewAsType(source, R.id.content_layout, "field 'mContentLayout'", RelativeLayout.class);
        // Reused for each clickable view: looked up once, cast to the field type, remembered for
        // unbind, then given a listener.
        View view;
        view = Utils.findRequiredView(source, R.id.sort_text, "field 'mSortText' and method 'onSortClick'");
        target.mSortText = Utils.castView(view, R.id.sort_text, "field 'mSortText'", TextView.class);
        sortTextView = view;
        // A debouncing listener ignores rapid repeat clicks, so a double tap does not reverse the
        // list twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onSortClick(clicked);
            }
        });
        target.mChooseCountText = Utils.findRequiredViewAsType(source, R.id.choose_count_text, "field 'mChooseCountText'", TextView.class);
        view = Utils.findRequiredView(source, R.id.select_all_text, "field 'mAllSelectText' and method 'onAllCheckClick'");
        target.mAllSelectText = Utils.castView(view, R.id.select_all_text, "field 'mAllSelectText'", TextView.class);
        selectAllTextView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onAllCheckClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.start_all_text, "field 'mStartText' and method 'onStartClick'");
        target.mStartText = Utils.castView(view, R.id.start_all_text, "field 'mStartText'", TextView.class);
        startAllTextView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onStartClick(clicked);
            }
        });
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DownloadActivity target = this.target;
        // A second unbind fails instead of silently clearing already-null references.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields lets the activity drop its references to the views after unbinding.
        target.mIsFinishedText = null;
        target.mContentLayout = null;
        target.mSortText = null;
        target.mChooseCountText = null;
        target.mAllSelectText = null;
        target.mStartText = null;
        target.mRecyclerView = null;

        // Removing listeners stops the anonymous classes, which hold the activity, from being kept
        // alive by the views.
        sortTextView.setOnClickListener(null);
        sortTextView = null;
        selectAllTextView.setOnClickListener(null);
        selectAllTextView = null;
        startAllTextView.setOnClickListener(null);
        startAllTextView = null;
    }
}
