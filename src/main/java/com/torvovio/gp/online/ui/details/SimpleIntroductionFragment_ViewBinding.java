/*
 * Binds SimpleIntroductionFragment's two text views from its layout and clears them on unbind.
 */
package com.torvovio.gp.online.ui.details;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torvovio.gp.id.online.R;

public class SimpleIntroductionFragment_ViewBinding implements Unbinder {
    private SimpleIntroductionFragment target;

    @UiThread
    public SimpleIntroductionFragment_ViewBinding(SimpleIntroductionFragment target, View view) {
        this.target = target;

        // findRequiredViewAsType fails if the view is missing or is not a TextView.
        target.tvCartoonAuthor = Utils.findRequiredViewAsType(view, R.id.tv_cartoon_author, "field 'tvCartoonAuthor'", TextView.class);
        target.tvCartoonSimIntroduction = Utils.findRequiredViewAsType(view, R.id.tv_cartoon_sim_introduction, "field 'tvCartoonSimIntroduction'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SimpleIntroductionFragment target = this.target;
        // Unbinding twice throws, since the first call clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Both fields are nulled so the fragment keeps no view references after unbind.
        target.tvCartoonAuthor = null;
        target.tvCartoonSimIntroduction = null;
    }
}
