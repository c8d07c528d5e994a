/*
 * Binds DownloadItemView's text field to the child with id text, failing if it is missing or not a
 * TextView. unbind nulls that field and throws if called a second time.
 */
package com.torvovio.gp.online.ui.download.view.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import com.torvovio.gp.id.online.R;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class DownloadItemView_ViewBinding implements Unbinder {
  private DownloadItemView target;

  @UiThread
  public DownloadItemView_ViewBinding(DownloadItemView target) {
    // The view itself is used as the search root, so the text must be one of its own descendants.
    this(target, target);
  }

  @UiThread
  public DownloadItemView_ViewBinding(DownloadItemView target, View source) {
    this.target = target;

    target.mText = Utils.findRequiredViewAsType(source, R.id.text, "field 'mText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DownloadItemView target = this.target;
    // A repeated unbind throws instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mText = null;
  }
}
