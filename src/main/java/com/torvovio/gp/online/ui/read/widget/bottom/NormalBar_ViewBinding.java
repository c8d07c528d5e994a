/*
 * ButterKnife binding for NormalBar. It finds the directory, progress and setting containers and
 * attaches a debounced click listener to each, forwarding to the matching handler on the bar. The
 * container references are kept only so that unbind can detach those listeners; unbind may run
 * only once.
 */
package com.torvovio.gp.online.ui.read.widget.bottom;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torvovio.gp.id.online.R;

public class NormalBar_ViewBinding implements Unbinder {
  private NormalBar target;

  /**
   * These views are not fields of NormalBar; the binding holds them itself so it can clear them.
   */
  private View directoryContainerView;

  private View progressContainerView;

  private View settingContainerView;

  @UiThread
  public NormalBar_ViewBinding(NormalBar target) {
    // Passing the bar as its own source means the containers are looked up among its descendants.
    this(target, target);
  }

  @UiThread
  public NormalBar_ViewBinding(final NormalBar target, View source) {
    this.target = target;

    View view;
    // Each container is required; if an id is missing, the constructor throws and the remaining
    // listeners are never set.
    view = Utils.findRequiredView(source, R.id.directoryContainer, "method 'onDirectoryClick'");
    directoryContainerView = view;
    // ButterKnife's debouncing filters rapid repeat taps before calling doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDirectoryClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.progressContainer, "method 'onProgressClick'");
    progressContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onProgressClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.settingContainer, "method 'onSettingClick'");
    settingContainerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSettingClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NormalBar target = this.target;
    // A second call throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Detaching each listener stops taps from reaching an unbound bar; the references are then
    // dropped.
    directoryContainerView.setOnClickListener(null);
    directoryContainerView = null;
    progressContainerView.setOnClickListener(null);
    progressContainerView = null;
    settingContainerView.setOnClickListener(null);
    settingContainerView = null;
  }
}
