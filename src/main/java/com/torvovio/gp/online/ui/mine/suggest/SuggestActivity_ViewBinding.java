/*
 * Connects SuggestActivity's annotated fields to views in its layout, looking each one up by id
 * and failing if any is missing. It routes the send label's clicks to sendSuggest and the
 * suggestion field's text changes to onTextChanged. unbind later clears the fields and detaches
 * both listeners, and it may run only once per binding.
 */
package com.torvovio.gp.online.ui.mine.suggest;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import com.torvovio.gp.id.online.R;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torvovio.gp.online.widget.ClearEditText;

public class SuggestActivity_ViewBinding implements Unbinder {
  private SuggestActivity target;

  private View viewTvTitleRight;

  private View viewEtSuggest;

  private TextWatcher etSuggestTextWatcher;

  @UiThread
  public SuggestActivity_ViewBinding(SuggestActivity target) {
    // With only the activity given, views are searched from its window's decor view, which holds
    // the whole content layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SuggestActivity_ViewBinding(final SuggestActivity target, View source) {
    this.target = target;

    View view;
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // One lookup serves both the field and the click handler. The view is kept so unbind can
    // remove its listener.
    view = Utils.findRequiredView(source, R.id.tv_title_right, "field 'tvTitleRight' and method 'sendSuggest'");
    target.tvTitleRight = Utils.castView(view, R.id.tv_title_right, "field 'tvTitleRight'", TextView.class);
    viewTvTitleRight = view;
    // The debouncing listener suppresses rapid repeat clicks before calling sendSuggest, so a
    // quick double tap does not normally submit twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.sendSuggest();
      }
    });
    view = Utils.findRequiredView(source, R.id.et_suggest, "field 'etSuggest' and method 'onTextChanged'");
    target.etSuggest = Utils.castView(view, R.id.et_suggest, "field 'etSuggest'", EditText.class);
    viewEtSuggest = view;
    // Only onTextChanged is forwarded. The text is cast to Editable because the activity's handler
    // takes one.
    etSuggestTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        target.onTextChanged(Utils.castParam(s, "onTextChanged", 0, "onTextChanged", 0, Editable.class));
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(etSuggestTextWatcher);
    target.tvCount = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tvCount'", TextView.class);
    target.etContract = Utils.findRequiredViewAsType(source, R.id.et_contract, "field 'etContract'", ClearEditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SuggestActivity target = this.target;
    // A second unbind finds target already null and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.toolbar = null;
    target.tvTitleRight = null;
    target.etSuggest = null;
    target.tvCount = null;
    target.etContract = null;

    // Listeners are removed from the kept views so those views stop holding references back to the
    // activity.
    viewTvTitleRight.setOnClickListener(null);
    viewTvTitleRight = null;
    ((TextView) viewEtSuggest).removeTextChangedListener(etSuggestTextWatcher);
    etSuggestTextWatcher = null;
    viewEtSuggest = null;
  }
}
