/*
 * Connects PortraitPayItemView's three annotated fields to the views with matching ids under
 * source and routes recharge_button clicks to onRechargeClick. unbind undoes all of it.
 */
package com.torvovio.gp.online.ui.read.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torvovio.gp.id.online.R;

public class PortraitPayItemView_ViewBinding implements Unbinder {
  private PortraitPayItemView target;

  private View rechargeButtonView;

  @UiThread
  public PortraitPayItemView_ViewBinding(PortraitPayItemView target) {
    // Uses the target view itself as the root for the id lookups.
    this(target, target);
  }

  @UiThread
  public PortraitPayItemView_ViewBinding(final PortraitPayItemView target, View source) {
    this.target = target;

    View view;
    target.mChapterTitle = Utils.findRequiredViewAsType(source, R.id.chapter_title_text, "field 'mChapterTitle'", TextView.class);
    // The view is looked up once, cast into the field and kept in rechargeButtonView so unbind can
    // remove its listener.
    view = Utils.findRequiredView(source, R.id.recharge_button, "field 'mRechargeText' and method 'onRechargeClick'");
    target.mRechargeText = Utils.castView(view, R.id.recharge_button, "field 'mRechargeText'", Button.class);
    rechargeButtonView = view;
    // DebouncingOnClickListener ignores further clicks until the main thread has handled the
    // previous one, so a fast double tap calls onRechargeClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRechargeClick(v);
      }
    });
    target.mBalanceText = Utils.findRequiredViewAsType(source, R.id.balance_text, "field 'mBalanceText'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PortraitPayItemView target = this.target;
    // A second unbind throws, since the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mChapterTitle = null;
    target.mRechargeText = null;
    target.mBalanceText = null;

    // Clearing the listener drops its reference to target, so the button no longer reaches the
    // unbound view.
    rechargeButtonView.setOnClickListener(null);
    rechargeButtonView = null;
  }
}
