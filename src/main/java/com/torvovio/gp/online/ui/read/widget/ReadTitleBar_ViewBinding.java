/*
 * ButterKnife binding for ReadTitleBar. It assigns the required title TextView and attaches
 * debounced click listeners to the back and more images, which forward to onBackClick and
 * onMoreClick. unbind clears the field and detaches both listeners, and it may run only once.
 */
package com.torvovio.gp.online.ui.read.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torvovio.gp.id.online.R;

public class ReadTitleBar_ViewBinding implements Unbinder {
  private ReadTitleBar target;

  /**
   * Kept so that unbind can detach the listener it set; the two image views themselves are never
   * stored on the title bar.
   */
  private View backImageView;

  private View moreImageView;

  @UiThread
  public ReadTitleBar_ViewBinding(ReadTitleBar target) {
    this(target, target);
  }

  @UiThread
  public ReadTitleBar_ViewBinding(final ReadTitleBar target, View source) {
    this.target = target;

    View view;
    target.mTitleText = Utils.findRequiredViewAsType(source, R.id.titleText, "field 'mTitleText'", TextView.class);
    // The back image is required even though no field holds it; a missing id throws here.
    view = Utils.findRequiredView(source, R.id.backImage, "method 'onBackClick'");
    backImageView = view;
    // DebouncingOnClickListener is ButterKnife's filter for rapid repeat clicks; it then calls
    // doClick, which forwards the clicked view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.moreImage, "method 'onMoreClick'");
    moreImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onMoreClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ReadTitleBar target = this.target;
    // Throws on a second unbind, because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleText = null;

    // Removing the listeners stops later clicks from reaching a title bar that has been unbound.
    backImageView.setOnClickListener(null);
    backImageView = null;
    moreImageView.setOnClickListener(null);
    moreImageView = null;
  }
}
