/*
 * Binds SetActivity's view fields and click handlers from a view tree, and undoes both in unbind.
 * The constructor looks up each required view by id and stores it in the activity's field. It
 * wraps the four clickable rows in debouncing listeners that all forward to SetActivity.onClick,
 * which tells them apart by view id. The clickable views are kept in this class so unbind can
 * detach their listeners, and unbind may run only once.
 */
package com.torvovio.gp.online.ui.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torvovio.gp.id.online.R;
import com.torvovio.gp.online.widget.SwitchView;

public class SetActivity_ViewBinding implements Unbinder {
  private SetActivity target;

  private View logoutView;

  private View cacheView;

  private View helpView;

  private View agreementView;

  @UiThread
  public SetActivity_ViewBinding(SetActivity target) {
    // With no source given, the whole window decor view is searched, so the activity's content
    // must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SetActivity_ViewBinding(final SetActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws an exception naming the field if the id is missing or the view
    // has another type.
    target.swNotify = Utils.findRequiredViewAsType(source, R.id.sw_notify, "field 'swNotify'", SwitchView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.swWifi = Utils.findRequiredViewAsType(source, R.id.sw_wifi, "field 'swWifi'", SwitchView.class);
    target.tvCacheSize = Utils.findRequiredViewAsType(source, R.id.tv_cache_size, "field 'tvCacheSize'", TextView.class);
    // tv_logout is both a field and a click target. The same view is kept in logoutView so
    // unbind can detach its listener.
    view = Utils.findRequiredView(source, R.id.tv_logout, "field 'tvLogout' and method 'onClick'");
    target.tvLogout = Utils.castView(view, R.id.tv_logout, "field 'tvLogout'", TextView.class);
    logoutView = view;
    // ButterKnife's DebouncingOnClickListener ignores a repeat click that arrives in quick
    // succession, so a double tap does not run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // rl_cache has no field, only the click handler, so its view is kept only in cacheView.
    view = Utils.findRequiredView(source, R.id.rl_cache, "method 'onClick'");
    cacheView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_help, "method 'onClick'");
    helpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_agreement, "method 'onClick'");
    agreementView = view;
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
    SetActivity target = this.target;
    // A second unbind throws, because target is nulled just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swNotify = null;
    target.title = null;
    target.toolbar = null;
    target.swWifi = null;
    // SetActivity's async callbacks check this null before touching the cache label.
    target.tvCacheSize = null;
    target.tvLogout = null;

    // The listeners are removed so these views no longer hold references back to the activity.
    logoutView.setOnClickListener(null);
    logoutView = null;
    cacheView.setOnClickListener(null);
    cacheView = null;
    helpView.setOnClickListener(null);
    helpView = null;
    agreementView.setOnClickListener(null);
    agreementView = null;
  }
}
