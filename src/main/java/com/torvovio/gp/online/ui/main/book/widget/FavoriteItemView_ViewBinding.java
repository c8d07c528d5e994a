/*
 * Connects FavoriteItemView's annotated fields and its mask click handler to the views in its
 * layout. The constructor finds each required view by id and assigns it to the target. The mask
 * view also gets a debounced listener that calls onMaskViewClick. unbind, allowed only once,
 * clears every field and removes that listener.
 */
package com.torvovio.gp.online.ui.main.book.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torvovio.gp.id.online.R;

public class FavoriteItemView_ViewBinding implements Unbinder {
    private FavoriteItemView target;

    /**
     * Kept only so unbind can remove the mask's click listener.
     */
    private View maskView;

    @UiThread
    public FavoriteItemView_ViewBinding(FavoriteItemView target) {
        // The row view is its own search root.
        this(target, target);
    }

    @UiThread
    public FavoriteItemView_ViewBinding(final FavoriteItemView target, View source) {
        this.target = target;

        View view;
        target.mIconImageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'mIconImageView'", ImageView.class);
        target.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitleTextView'", TextView.class);
        target.mReadProgressTextView = Utils.findRequiredViewAsType(source, R.id.readProgress, "field 'mReadProgressTextView'", TextView.class);
        // The mask is both a field and a click source, so it is found once, cast and kept.
        view = Utils.findRequiredView(source, R.id.maskView, "field 'mMaskViewContainer' and method 'onMaskViewClick'");
        target.mMaskViewContainer = Utils.castView(view, R.id.maskView, "field 'mMaskViewContainer'", RelativeLayout.class);
        maskView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onMaskViewClick();
            }
        });
        target.mCheckedImageView = Utils.findRequiredViewAsType(source, R.id.checkedIcon, "field 'mCheckedImageView'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        FavoriteItemView target = this.target;
        // Fails on a repeated call, because the first call clears the target reference.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mIconImageView = null;
        target.mTitleTextView = null;
        target.mReadProgressTextView = null;
        target.mMaskViewContainer = null;
        target.mCheckedImageView = null;

        maskView.setOnClickListener(null);
        maskView = null;
    }
}
