/*
 * Unlike LoadRetryHelper, the layout is itself the frame. It inflates all four state views eagerly
 * in its constructor, adds them above the content, lets the provider bind their buttons and starts
 * on the content. Every show method funnels into showOnly, which makes exactly one child VISIBLE
 * and the rest GONE, so the content is hidden too while another state shows.
 */
package com.torvovio.gp.online.widget.loadandretry.loginandunlogin;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.torvovio.gp.id.online.R;

/**
 * Puts a frame in the content view's place that shows one of: the content, loading, an error with
 * retry, the signed-in empty state or the signed-out state.
 */
public class LoginStateLayout extends FrameLayout {
    private final View contentView;
    private final View loadingView;
    private final View errorView;
    private final View emptyView;
    private final View unloginView;

    private LoginStateLayout(View contentView, LoginStateProvider provider) {
        super(contentView.getContext());
        this.contentView = contentView;
        LayoutInflater inflater = LayoutInflater.from(getContext());
        ViewGroup parent = (ViewGroup) contentView.getParent();
        // With no parent the layout is left unattached, and the caller has to add it somewhere
        // itself.
        if (parent != null) {
            int index = parent.indexOfChild(contentView);
            ViewGroup.LayoutParams params = contentView.getLayoutParams();
            parent.removeView(contentView);
            parent.addView(this, index, params);
        }
        // Added first, so the state views added next are drawn above it; MATCH_PARENT replaces the
        // params the content had in its old parent.
        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        loadingView = inflater.inflate(R.layout.view_state_loading, this, false);
        errorView = inflater.inflate(R.layout.view_state_error, this, false);
        emptyView = inflater.inflate(provider.getLoginEmptyLayoutId(), this, false);
        unloginView = inflater.inflate(provider.getUnloginLayoutId(), this, false);
        addView(loadingView);
        addView(errorView);
        addView(emptyView);
        addView(unloginView);
        // Each state view goes to exactly one bind method, once; showing a state again never
        // re-binds it.
        provider.bindRetryButton(errorView);
        provider.bindHomeButton(emptyView);
        provider.bindLoginButton(unloginView);
        showOnly(contentView);
    }

    public static LoginStateLayout create(View contentView, LoginStateProvider provider) {
        return new LoginStateLayout(contentView, provider);
    }

    private void showOnly(View shown) {
        // Walks every child, so any view added to this layout later would also be hidden by each
        // show call.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.setVisibility(child == shown ? VISIBLE : GONE);
        }
    }

    public void showLoading() {
        showOnly(loadingView);
    }

    public void showError() {
        showOnly(errorView);
    }

    public void showEmpty() {
        showOnly(emptyView);
    }

    public void showContent() {
        showOnly(contentView);
    }

    public void showUnlogin() {
        showOnly(unloginView);
    }
}
