/*
 * Connects a HistoryItemView to its child views: the constructor looks up each required view in
 * the source, stores it in the target's field and routes the right container's clicks to
 * target.onClick, and unbind reverses all of it. The target and the right container are kept only
 * so unbind can clear them, and a second unbind throws.
 */
package com.torvovio.gp.online.ui.main.book.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.R;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class HistoryItemView_ViewBinding implements Unbinder {
  private HistoryItemView target;

  private View rightContainerView;

  @UiThread
  public HistoryItemView_ViewBinding(HistoryItemView target) {
    this(target, target);
  }

  @UiThread
  public HistoryItemView_ViewBinding(final HistoryItemView target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has another type, so the layout must
    // contain all eight views.
    target.mImage = Utils.findRequiredViewAsType(source, R.id.image, "field 'mImage'", ImageView.class);
    target.mTitleText = Utils.findRequiredViewAsType(source, com.torvovio.gp.id.online.R.id.title_text, "field 'mTitleText'", TextView.class);
    target.mReadChapterText = Utils.findRequiredViewAsType(source, com.torvovio.gp.id.online.R.id.read_chapter_text, "field 'mReadChapterText'", TextView.class);
    target.mUpdateChapterText = Utils.findRequiredViewAsType(source, com.torvovio.gp.id.online.R.id.update_chapter_text, "field 'mUpdateChapterText'", TextView.class);
    target.mCheckedImage = Utils.findRequiredViewAsType(source, com.torvovio.gp.id.online.R.id.checked_image, "field 'mCheckedImage'", ImageView.class);
    // The right container is looked up once and used twice, as a field and as the click source,
    // and it is kept in rightContainerView so unbind can detach its listener.
    view = Utils.findRequiredView(source, com.torvovio.gp.id.online.R.id.right_container, "field 'mRightContainer' and method 'onClick'");
    target.mRightContainer = Utils.castView(view, com.torvovio.gp.id.online.R.id.right_container, "field 'mRightContainer'", RelativeLayout.class);
    rightContainerView = view;
    // The debouncing listener drops clicks that arrive in quick succession after one it has just
    // passed on.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick();
      }
    });
    target.mContinueText = Utils.findRequiredViewAsType(source, com.torvovio.gp.id.online.R.id.continue_text, "field 'mContinueText'", TextView.class);
    target.mContentContainer = Utils.findRequiredViewAsType(source, com.torvovio.gp.id.online.R.id.content_container, "field 'mContentContainer'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HistoryItemView target = this.target;
    // Clearing target first makes any later unbind fail at this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImage = null;
    target.mTitleText = null;
    target.mReadChapterText = null;
    target.mUpdateChapterText = null;
    target.mCheckedImage = null;
    target.mRightContainer = null;
    target.mContinueText = null;
    target.mContentContainer = null;

    // Removing the listener stops a tap after unbind from calling into the target.
    rightContainerView.setOnClickListener(null);
    rightContainerView = null;
  }
}
