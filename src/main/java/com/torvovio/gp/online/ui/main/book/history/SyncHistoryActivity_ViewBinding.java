/*
 * Binds the activity's root layout, which serves as the snackbar parent, and clears it on unbind;
 * a second unbind throws IllegalStateException.
 */
package com.torvovio.gp.online.ui.main.book.history;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torvovio.gp.id.online.R;

public class SyncHistoryActivity_ViewBinding implements Unbinder {
    private SyncHistoryActivity target;

    @UiThread
    public SyncHistoryActivity_ViewBinding(SyncHistoryActivity target) {
        // Without an explicit source, views are looked up in the window's decor view, so this must
        // run after the content view has been set or the required lookup throws.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SyncHistoryActivity_ViewBinding(SyncHistoryActivity target, View source) {
        this.target = target;

        target.mRootContainer = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'mRootContainer'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SyncHistoryActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRootContainer = null;
    }
}
