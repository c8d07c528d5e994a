/*
 * Binds RegisterActivity's email, password and error-stub fields and its three click handlers to
 * views in the layout. It keeps each clicked view so unbind can remove its listener and clear the
 * fields.
 */
package com.torvovio.gp.online.ui.login.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torvovio.gp.id.online.R;

public class RegisterActivity_ViewBinding implements Unbinder {
  private RegisterActivity target;

  private View closeView;

  private View userAgreementView;

  private View registerView;

  /**
   * Searches from the window's decor view, so the activity's content must already be set.
   */
  @UiThread
  public RegisterActivity_ViewBinding(RegisterActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Every lookup is required and throws if its id is absent. Click handlers use debounced
   * listeners that ignore a repeat click arriving before the reset, so a double tap registers
   * once.
   */
  @UiThread
  public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
    this.target = target;

    View view;
    target.mEmailText = Utils.findRequiredViewAsType(source, R.id.email, "field 'mEmailText'", EditText.class);
    target.mPasswordText = Utils.findRequiredViewAsType(source, R.id.password, "field 'mPasswordText'", EditText.class);
    target.mErrorTipsViewStub = Utils.findRequiredViewAsType(source, R.id.error_tips, "field 'mErrorTipsViewStub'", ViewStub.class);
    view = Utils.findRequiredView(source, R.id.closeImageButton, "method 'onBackClick'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.userAgreementContainer, "method 'onUserAgreementClick'");
    userAgreementView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onUserAgreementClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.register, "method 'onRegisterClick'");
    registerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRegisterClick();
      }
    });
  }

  /**
   * A second call throws because target is nulled first. Clearing the fields and listeners means
   * the views no longer reference the activity.
   */
  @Override
  @CallSuper
  public void unbind() {
    RegisterActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEmailText = null;
    target.mPasswordText = null;
    target.mErrorTipsViewStub = null;

    closeView.setOnClickListener(null);
    closeView = null;
    userAgreementView.setOnClickListener(null);
    userAgreementView = null;
    registerView.setOnClickListener(null);
    registerView = null;
  }
}
