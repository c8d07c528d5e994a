/*
 * Wires SearchActivity's views. It assigns each bound field from the source view and passes the
 * search box's editor actions to SearchActivity.onEditorAction. unbind nulls those fields and
 * removes the editor listener, and it may be called only once.
 */
package com.torvovio.gp.online.ui.search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torvovio.gp.id.online.R;
import com.torvovio.gp.online.widget.ClearEditText;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class SearchActivity_ViewBinding implements Unbinder {
    private SearchActivity target;

    private View searchEditView;

    @UiThread
    public SearchActivity_ViewBinding(SearchActivity target) {
        // An activity is bound against its window's decor view, which holds the whole inflated
        // layout.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SearchActivity_ViewBinding(final SearchActivity target, View source) {
        this.target = target;

        View view;
        target.linearTitleBar = Utils.findRequiredViewAsType(source, R.id.linear_title_bar, "field 'linearTitleBar'", LinearLayout.class);
        // One lookup serves both the etSearch field and the editor-action handler, so the error
        // message names both if the id is missing.
        view = Utils.findRequiredView(source, R.id.et_search, "field 'etSearch' and method 'onEditorAction'");
        // castView checks that the view found is a ClearEditText before assigning it, and throws
        // naming the field otherwise.
        target.etSearch = Utils.castView(view, R.id.et_search, "field 'etSearch'", ClearEditText.class);
        searchEditView = view;
        ((TextView) view).setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The activity's boolean is returned unchanged and decides whether the action
                // counts as handled.
                return target.onEditorAction(v, actionId, event);
            }
        });
        target.tvCancel = Utils.findRequiredViewAsType(source, R.id.tv_cancel, "field 'tvCancel'", TextView.class);
        target.rvSearchResult = Utils.findRequiredViewAsType(source, R.id.rv_search_result, "field 'rvSearchResult'", RecyclerView.class);
        target.rvHotAndHistory = Utils.findRequiredViewAsType(source, R.id.rv_hot_and_history, "field 'rvHotAndHistory'", RecyclerView.class);
        target.rvBlurSearchResult = Utils.findRequiredViewAsType(source, R.id.rv_blur_search_result, "field 'rvBlurSearchResult'", RecyclerView.class);
        target.frameContent = Utils.findRequiredViewAsType(source, R.id.frame_content, "field 'frameContent'", FrameLayout.class);
        target.smartRefreshLayout = Utils.findRequiredViewAsType(source, R.id.smartRefreshLayout, "field 'smartRefreshLayout'", SmartRefreshLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SearchActivity target = this.target;
        // A second unbind throws, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.linearTitleBar = null;
        target.etSearch = null;
        target.tvCancel = null;
        target.rvSearchResult = null;
        target.rvHotAndHistory = null;
        target.rvBlurSearchResult = null;
        target.frameContent = null;
        target.smartRefreshLayout = null;

        ((TextView) searchEditView).setOnEditorActionListener(null);
        // The stored view is kept only so its editor listener can be removed here, after which
        // nothing holds the activity.
        searchEditView = null;
    }
}
