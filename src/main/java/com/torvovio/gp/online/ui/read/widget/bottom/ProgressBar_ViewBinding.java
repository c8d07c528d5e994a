/*
 * ButterKnife binding for ProgressBar. It assigns the required SeekBar field and attaches
 * debounced click listeners to the previous and next images, which call onPrevClick and
 * onNextClick. unbind clears the field and both listeners, and only the first call succeeds.
 */
package com.torvovio.gp.online.ui.read.widget.bottom;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.SeekBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torvovio.gp.id.online.R;

public class ProgressBar_ViewBinding implements Unbinder {
  private ProgressBar target;

  /**
   * Held by the binding only so that unbind can detach its listener.
   */
  private View previousImageView;

  private View nextImageView;

  @UiThread
  public ProgressBar_ViewBinding(ProgressBar target) {
    this(target, target);
  }

  @UiThread
  public ProgressBar_ViewBinding(final ProgressBar target, View source) {
    this.target = target;

    View view;
    // The SeekBar must exist and be a SeekBar, otherwise this throws before any listener is set.
    target.mSeekBar = Utils.findRequiredViewAsType(source, R.id.seekBar, "field 'mSeekBar'", SeekBar.class);
    view = Utils.findRequiredView(source, R.id.previousImage, "method 'onPrevClick'");
    previousImageView = view;
    // Debounced by ButterKnife, so rapid repeat taps on the arrows are filtered before they reach
    // the bar.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPrevClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.nextImage, "method 'onNextClick'");
    nextImageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onNextClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ProgressBar target = this.target;
    // The second and later calls throw IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, any call to setProgress or setMaxProgress on the bar would throw a
    // NullPointerException.
    target.mSeekBar = null;

    // The listeners are removed before the references are dropped, so the image views no longer
    // call into the bar.
    previousImageView.setOnClickListener(null);
    previousImageView = null;
    nextImageView.setOnClickListener(null);
    nextImageView = null;
  }
}
