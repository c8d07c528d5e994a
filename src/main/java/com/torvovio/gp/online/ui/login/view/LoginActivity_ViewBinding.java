/*
 * Connects LoginActivity's annotated fields and click handlers to views in its layout, and undoes
 * the connection in unbind. The constructor looks up each required view, assigns the target's
 * fields, and installs debounced click listeners. The views that hold listeners are kept in fields
 * so unbind can detach them.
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

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  private View closeView;

  private View forgetPwdView;

  private View loginView;

  private View registerView;

  private View facebookLoginView;

  /**
   * Uses the window's decor view as the search root, so every id must be somewhere in the
   * activity's view tree.
   */
  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Each required lookup throws if its id is missing or, for typed lookups, if the view has
   * another type. The description string names the field or method in that error.
   */
  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    target.mEmailEditText = Utils.findRequiredViewAsType(source, R.id.email, "field 'mEmailEditText'", EditText.class);
    target.mPasswordEditText = Utils.findRequiredViewAsType(source, R.id.password, "field 'mPasswordEditText'", EditText.class);
    target.mErrorTipsViewStub = Utils.findRequiredViewAsType(source, R.id.error_tips, "field 'mErrorTipsViewStub'", ViewStub.class);
    view = Utils.findRequiredView(source, R.id.login, "method 'onLoginButtonClick'");
    loginView = view;
    // Debounced listeners drop a click that arrives before the previous click's reset has run, so
    // a quick double tap sends one login request.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLoginButtonClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.closeImageButton, "method 'onBackClick'");
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.registerText, "method 'onRegisterClick'");
    registerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRegisterClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.forgetPwdText, "method 'onForgetPwdClick'");
    forgetPwdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onForgetPwdClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.facebookLogin, "method 'onFacebookLoginClick'");
    facebookLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFacebookLoginClick();
      }
    });
  }

  /**
   * Can run only once: the target is cleared first, and a second call throws. Clearing the fields
   * and listeners removes the references from the views back to the activity.
   */
  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEmailEditText = null;
    target.mPasswordEditText = null;
    target.mErrorTipsViewStub = null;

    loginView.setOnClickListener(null);
    loginView = null;
    closeView.setOnClickListener(null);
    closeView = null;
    registerView.setOnClickListener(null);
    registerView = null;
    forgetPwdView.setOnClickListener(null);
    forgetPwdView = null;
    facebookLoginView.setOnClickListener(null);
    facebookLoginView = null;
  }
}
