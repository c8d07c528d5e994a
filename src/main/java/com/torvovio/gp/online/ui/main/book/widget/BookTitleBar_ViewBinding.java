/*
 * Connects BookTitleBar's annotated fields and click handlers to the views in its layout. The
 * constructor finds each required view by id and stores it in the target. It attaches debounced
 * click listeners that forward to onEditClick or onAllSelectedClick, and keeps the clicked views
 * so unbind can detach them. unbind clears the target's fields and those listeners, and may run
 * only once.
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
import com.torvovio.gp.online.widget.smarttablelayout.SmartTabLayout;

public class BookTitleBar_ViewBinding implements Unbinder {
    private BookTitleBar target;

    /**
     * Held only so unbind can remove the click listeners; the cancel button and the left container
     * have no field in the target.
     */
    private View editButton;
    private View leftButtonContainer;
    private View cancelButton;

    @UiThread
    public BookTitleBar_ViewBinding(BookTitleBar target) {
        // The target itself is the root searched for its child views.
        this(target, target);
    }

    @UiThread
    public BookTitleBar_ViewBinding(final BookTitleBar target, View source) {
        this.target = target;

        View view;
        target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.viewPagerTab, "field 'mTabLayout'", SmartTabLayout.class);
        target.mEditContainer = Utils.findRequiredViewAsType(source, R.id.editContainer, "field 'mEditContainer'", RelativeLayout.class);
        target.mLeftButtonText = Utils.findRequiredViewAsType(source, R.id.leftButtonText, "field 'mLeftButtonText'", TextView.class);
        // The edit button is both a field and a click source, so it is found once and then cast to
        // ImageView.
        view = Utils.findRequiredView(source, R.id.editButton, "field 'mEditButton' and method 'onEditClick'");
        target.mEditButton = Utils.castView(view, R.id.editButton, "field 'mEditButton'", ImageView.class);
        editButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onEditClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.leftButtonContainer, "method 'onAllSelectedClick'");
        leftButtonContainer = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAllSelectedClick();
            }
        });
        // The cancel button shares onEditClick with the edit button.
        view = Utils.findRequiredView(source, R.id.cancelButton, "method 'onEditClick'");
        cancelButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onEditClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        BookTitleBar target = this.target;
        // A second call fails here, because the first call drops the target reference.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTabLayout = null;
        target.mEditContainer = null;
        target.mLeftButtonText = null;
        target.mEditButton = null;

        editButton.setOnClickListener(null);
        editButton = null;
        leftButtonContainer.setOnClickListener(null);
        leftButtonContainer = null;
        cancelButton.setOnClickListener(null);
        cancelButton = null;
    }
}
