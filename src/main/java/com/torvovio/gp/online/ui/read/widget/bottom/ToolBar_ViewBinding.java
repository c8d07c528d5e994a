/*
 * Connects a ToolBar to its child views. It fills the favourite icon and text fields and routes
 * clicks on the share, favourite and download containers to ToolBar.onClick. The container views
 * are kept so unbind can detach their listeners later. unbind may run once: it clears the target
 * first, so a second call throws.
 */
package com.torvovio.gp.online.ui.read.widget.bottom;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torvovio.gp.id.online.R;

public class ToolBar_ViewBinding implements Unbinder {
    private ToolBar target;

    private View shareContainerView;
    private View favoriteContainerView;
    private View downloadContainerView;

    @UiThread
    public ToolBar_ViewBinding(ToolBar target) {
        // The ToolBar is its own view root, so it is also the view searched for children.
        this(target, target);
    }

    @UiThread
    public ToolBar_ViewBinding(final ToolBar target, View source) {
        this.target = target;

        View view;
        // Each lookup throws an exception naming the field or method when the id is missing or the
        // view has the wrong type.
        target.mFavoriteImage = Utils.findRequiredViewAsType(source, R.id.favoriteIcon, "field 'mFavoriteImage'", ImageView.class);
        target.mFavoriteText = Utils.findRequiredViewAsType(source, R.id.favoriteText, "field 'mFavoriteText'", TextView.class);
        view = Utils.findRequiredView(source, R.id.shareContainer, "method 'onClick'");
        shareContainerView = view;
        // DebouncingOnClickListener drops repeat clicks that arrive before the first one has been
        // handled, so a quick double tap gives one onClick call.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.favoriteContainer, "method 'onClick'");
        favoriteContainerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.downloadContainer, "method 'onClick'");
        downloadContainerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ToolBar target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mFavoriteImage = null;
        target.mFavoriteText = null;

        // The listeners are removed so the containers stop holding the ToolBar through these
        // anonymous classes.
        shareContainerView.setOnClickListener(null);
        shareContainerView = null;
        favoriteContainerView.setOnClickListener(null);
        favoriteContainerView = null;
        downloadContainerView.setOnClickListener(null);
        downloadContainerView = null;
    }
}
