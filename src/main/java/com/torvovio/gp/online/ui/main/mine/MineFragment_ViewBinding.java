/*
 * Binds the mine fragment's views from a given root view and wires their click handlers, then
 * undoes all of it in unbind. The head image is stored into the fragment and forwards clicks to
 * onHeadClick. The username view is only stored. The five item views each forward their click to
 * onItemClick with the clicked view, so one switch can tell them apart. Each clickable view is
 * also held in a field of this binder, so unbind can detach its listener after the fragment's
 * fields are cleared. A second unbind throws.
 */
package com.torvovio.gp.online.ui.main.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torvovio.gp.id.online.R;

public class MineFragment_ViewBinding implements Unbinder {
    private MineFragment target;

    private View headImageView;
    private View myAssetView;
    private View settingView;
    private View shareView;
    private View suggestView;
    private View rateView;

    @UiThread
    public MineFragment_ViewBinding(final MineFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is absent from the layout, and the quoted description
        // names the field and method in that error.
        view = Utils.findRequiredView(source, R.id.headImage, "field 'mHeadImage' and method 'onHeadClick'");
        // castView checks that the found view really is an ImageView before assigning it to the
        // fragment.
        target.mHeadImage = Utils.castView(view, R.id.headImage, "field 'mHeadImage'", ImageView.class);
        headImageView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onHeadClick();
            }
        });

        // The username view takes no clicks, so it needs no listener field here.
        target.mUsernameText = Utils.findRequiredViewAsType(source, R.id.username, "field 'mUsernameText'", TextView.class);
        // All five item views share the same anonymous listener shape. Passing the clicked view
        // through lets onItemClick switch on its id.
        view = Utils.findRequiredView(source, R.id.myAsset, "method 'onItemClick'");
        myAssetView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onItemClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.setting, "method 'onItemClick'");
        settingView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onItemClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.share, "method 'onItemClick'");
        shareView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onItemClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.suggest, "method 'onItemClick'");
        suggestView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onItemClick(clicked);
            }
        });
        view = Utils.findRequiredView(source, R.id.rate, "method 'onItemClick'");
        rateView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onItemClick(clicked);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // The target is read into a local and nulled before anything else. This makes a repeated
        // unbind see null and throw instead of clearing twice.
        MineFragment copy = target;
        if (copy == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target = null;

        copy.mHeadImage = null;
        copy.mUsernameText = null;
        // Removing each listener drops the listener's captured reference to the fragment, so the
        // views no longer reach it after unbind.
        headImageView.setOnClickListener(null);
        headImageView = null;
        myAssetView.setOnClickListener(null);
        myAssetView = null;
        settingView.setOnClickListener(null);
        settingView = null;
        shareView.setOnClickListener(null);
        shareView = null;
        suggestView.setOnClickListener(null);
        suggestView = null;
        rateView.setOnClickListener(null);
        rateView = null;
    }
}
