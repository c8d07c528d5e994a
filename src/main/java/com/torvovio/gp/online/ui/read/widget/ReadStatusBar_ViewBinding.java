/*
 * ButterKnife view binding for ReadStatusBar. The constructor looks up seven required child views
 * in the source view and assigns them to the status bar's fields. unbind sets those fields back to
 * null and may run only once.
 */
package com.torvovio.gp.online.ui.read.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torvovio.gp.id.online.R;

public class ReadStatusBar_ViewBinding implements Unbinder {
  private ReadStatusBar target;

  @UiThread
  public ReadStatusBar_ViewBinding(ReadStatusBar target) {
    // Uses the status bar itself as the view to search, so the seven ids must be its own
    // descendants.
    this(target, target);
  }

  @UiThread
  public ReadStatusBar_ViewBinding(ReadStatusBar target, View source) {
    // Kept only so that unbind can reach the fields again; unbind sets it to null.
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another type; the quoted
    // text names the field in that error.
    target.mChapterIndexText = Utils.findRequiredViewAsType(source, R.id.chapter_index_text, "field 'mChapterIndexText'", TextView.class);
    target.mReadProgressText = Utils.findRequiredViewAsType(source, R.id.progress_text, "field 'mReadProgressText'", TextView.class);
    target.mNetworkStatusText = Utils.findRequiredViewAsType(source, R.id.network_status_text, "field 'mNetworkStatusText'", TextView.class);
    target.mTimeText = Utils.findRequiredViewAsType(source, R.id.time_text, "field 'mTimeText'", TextView.class);
    target.mBatteryProgressText = Utils.findRequiredViewAsType(source, R.id.battery_progress, "field 'mBatteryProgressText'", TextView.class);
    target.mBatteryLevelImage = Utils.findRequiredViewAsType(source, R.id.battery_image, "field 'mBatteryLevelImage'", ImageView.class);
    target.mBatteryIconImage = Utils.findRequiredViewAsType(source, R.id.battery_icon_image, "field 'mBatteryIconImage'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReadStatusBar target = this.target;
    // A second unbind throws instead of doing nothing, because target is cleared on the first
    // call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops the status bar's references to its child views; they are not usable after this.
    target.mChapterIndexText = null;
    target.mReadProgressText = null;
    target.mNetworkStatusText = null;
    target.mTimeText = null;
    target.mBatteryProgressText = null;
    target.mBatteryLevelImage = null;
    target.mBatteryIconImage = null;
  }
}
