/*
 * Assigns the six view fields of ReadSlideView by id; findRequiredViewAsType fails when a view is
 * missing or has the wrong type, and the field name in the message identifies which one. The
 * single-argument constructor uses the target itself as the root that is searched. unbind nulls
 * the same fields and may run only once.
 */
package com.torvovio.gp.online.ui.read.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torvovio.gp.id.online.R;

public class ReadSlideView_ViewBinding implements Unbinder {
  private ReadSlideView target;

  @UiThread
  public ReadSlideView_ViewBinding(ReadSlideView target) {
    this(target, target);
  }

  @UiThread
  public ReadSlideView_ViewBinding(ReadSlideView target, View source) {
    this.target = target;

    target.mTitleText = Utils.findRequiredViewAsType(source, R.id.titleText, "field 'mTitleText'", TextView.class);
    target.mCompleteStatusText = Utils.findRequiredViewAsType(source, R.id.completeStatusText, "field 'mCompleteStatusText'", TextView.class);
    target.mTotalChapterCountText = Utils.findRequiredViewAsType(source, R.id.totalChapterCountText, "field 'mTotalChapterCountText'", TextView.class);
    target.mUpdateTimeText = Utils.findRequiredViewAsType(source, R.id.updateTimeText, "field 'mUpdateTimeText'", TextView.class);
    target.mSortText = Utils.findRequiredViewAsType(source, R.id.sortText, "field 'mSortText'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReadSlideView target = this.target;
    // Clearing target before nulling the fields makes a second unbind fail here instead of
    // repeating the work.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleText = null;
    target.mCompleteStatusText = null;
    target.mTotalChapterCountText = null;
    target.mUpdateTimeText = null;
    target.mSortText = null;
    target.mRecyclerView = null;
  }
}
