/*
 * Fills BillItemView's three text fields from a view tree by id, throwing if a view is missing or
 * is not a TextView. unbind clears the fields and throws if it is called twice.
 */
package com.torvovio.gp.online.ui.mine.bill;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torvovio.gp.id.online.R;

public class BillItemView_ViewBinding implements Unbinder {
  private BillItemView target;

  @UiThread
  public BillItemView_ViewBinding(BillItemView target) {
    // The row view is itself the source, so only its own children are searched.
    this(target, target);
  }

  @UiThread
  public BillItemView_ViewBinding(BillItemView target, View source) {
    this.target = target;

    target.mTitleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'mTitleText'", TextView.class);
    target.mTimeText = Utils.findRequiredViewAsType(source, R.id.time_text, "field 'mTimeText'", TextView.class);
    target.mValueText = Utils.findRequiredViewAsType(source, R.id.value_text, "field 'mValueText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BillItemView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleText = null;
    target.mTimeText = null;
    target.mValueText = null;
  }
}
