/*
 * Fills MainActivity's four tab views and exit-toast string from the layout and resources; a
 * missing view makes findRequiredView throw. unbind clears the view fields once and throws if
 * called again; the string field is left set.
 */
package com.torvovio.gp.online.ui.main;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torvovio.gp.id.online.R;

public class MainActivity_ViewBinding implements Unbinder {
    private MainActivity target;

    @UiThread
    public MainActivity_ViewBinding(MainActivity target) {
        // With no root given, the activity window's decor view is the root for the view lookups.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MainActivity_ViewBinding(MainActivity target, View source) {
        this.target = target;

        target.mTab1 = Utils.findRequiredView(source, R.id.main_tab1, "field 'mTab1'");
        target.mTab2 = Utils.findRequiredView(source, R.id.main_tab2, "field 'mTab2'");
        target.mTab3 = Utils.findRequiredView(source, R.id.main_tab3, "field 'mTab3'");
        target.mTab4 = Utils.findRequiredView(source, R.id.main_tab4, "field 'mTab4'");
        Context context = source.getContext();
        Resources res = context.getResources();
        target.app_exit = res.getString(R.string.toast_confirm_exit);
    }

    @Override
    @CallSuper
    public void unbind() {
        MainActivity target = this.target;
        // Clearing target first makes any second unbind fail here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTab1 = null;
        target.mTab2 = null;
        target.mTab3 = null;
        target.mTab4 = null;
    }
}
