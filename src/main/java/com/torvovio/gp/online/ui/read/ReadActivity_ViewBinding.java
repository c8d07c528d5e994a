/*
 * Finds each view that ReadActivity marks with @BindView inside a source view and assigns it to
 * the matching field; a view that is missing or of the wrong type fails with the quoted field name
 * in the message. unbind clears those fields again.
 */
package com.torvovio.gp.online.ui.read;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewStub;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torvovio.gp.id.online.R;
import com.torvovio.gp.online.ui.read.widget.ReadBottomBar;
import com.torvovio.gp.online.ui.read.widget.ReadStatusBar;
import com.torvovio.gp.online.ui.read.widget.ReadTitleBar;

public class ReadActivity_ViewBinding implements Unbinder {
  private ReadActivity target;

  @UiThread
  public ReadActivity_ViewBinding(ReadActivity target) {
    // When no source is given, the activity window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ReadActivity_ViewBinding(ReadActivity target, View source) {
    this.target = target;

    target.mContentContainer = Utils.findRequiredViewAsType(source, R.id.contentContainer, "field 'mContentContainer'", RelativeLayout.class);
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'mTitleBar'", ReadTitleBar.class);
    target.mBottomBar = Utils.findRequiredViewAsType(source, R.id.bottomBar, "field 'mBottomBar'", ReadBottomBar.class);
    target.mSlideViewStub = Utils.findRequiredViewAsType(source, R.id.readSlide, "field 'mSlideViewStub'", ViewStub.class);
    target.mProgressText = Utils.findRequiredViewAsType(source, R.id.progressText, "field 'mProgressText'", TextView.class);
    target.mGuideViewStub = Utils.findRequiredViewAsType(source, R.id.guideView, "field 'mGuideViewStub'", ViewStub.class);
    target.mStatusBar = Utils.findRequiredViewAsType(source, R.id.statusBar, "field 'mStatusBar'", ReadStatusBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReadActivity target = this.target;
    // A second unbind throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContentContainer = null;
    target.mTitleBar = null;
    target.mBottomBar = null;
    target.mSlideViewStub = null;
    target.mProgressText = null;
    target.mGuideViewStub = null;
    target.mStatusBar = null;
  }
}
