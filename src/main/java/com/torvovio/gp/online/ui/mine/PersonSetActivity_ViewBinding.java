/*
 * Binds PersonSetActivity's view fields and handlers. The constructor looks up each required view
 * under a root view, assigns it to the activity field, and installs debouncing click listeners
 * that all forward to target.onClick, plus a text watcher that forwards to onTextChange. Views
 * that have listeners are also kept here so that unbind can detach exactly what was attached and
 * clear the activity's fields. The one-argument constructor searches the window's decor view.
 */
package com.torvovio.gp.online.ui.mine;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torvovio.gp.id.online.R;

public class PersonSetActivity_ViewBinding implements Unbinder {
  /**
   * Non-null while bound; unbind sets it to null, so a second unbind throws.
   */
  private PersonSetActivity target;

  /**
   * View references are kept only so that unbind can remove their listeners.
   */
  private View viewTitleRight;

  private View viewHead;

  private View viewNickname;

  /**
   * The watcher instance is kept so that unbind removes the same object that was added.
   */
  private TextWatcher viewNicknameTextWatcher;

  private View viewDelete;

  private View viewSex;

  private View viewBirthday;

  private View viewRoot;

  @UiThread
  public PersonSetActivity_ViewBinding(PersonSetActivity target) {
    // Uses the whole window as the search root.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PersonSetActivity_ViewBinding(final PersonSetActivity target, View source) {
    this.target = target;

    View view;
    // The description string names the field in the error raised when the view is missing or has
    // another type.
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    view = Utils.findRequiredView(source, R.id.tv_title_right, "field 'tvTitleRight' and method 'onClick'");
    target.tvTitleRight = Utils.castView(view, R.id.tv_title_right, "field 'tvTitleRight'", TextView.class);
    viewTitleRight = view;
    // The debouncing listener drops a click that closely follows another, so a double tap does not
    // start saveProfile twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.img_head, "field 'imgHead' and method 'onClick'");
    target.imgHead = Utils.castView(view, R.id.img_head, "field 'imgHead'", ImageView.class);
    viewHead = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The nickname field gets both a click listener and a text watcher, so both onClick and
    // onTextChange run for it.
    view = Utils.findRequiredView(source, R.id.et_nickname, "field 'etNickname', method 'onClick', and method 'onTextChange'");
    target.etNickname = Utils.castView(view, R.id.et_nickname, "field 'etNickname'", EditText.class);
    viewNickname = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    viewNicknameTextWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // onTextChanged fires on every edit; the CharSequence is cast to Editable for
        // onTextChange, which an EditText supplies.
        target.onTextChange(Utils.castParam(s, "onTextChanged", 0, "onTextChange", 0, Editable.class));
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(viewNicknameTextWatcher);
    // These two views only fill fields and get no listeners.
    target.tvSex = Utils.findRequiredViewAsType(source, R.id.tv_sex, "field 'tvSex'", TextView.class);
    target.tvBirthday = Utils.findRequiredViewAsType(source, R.id.tv_birthday, "field 'tvBirthday'", TextView.class);
    view = Utils.findRequiredView(source, R.id.img_delete, "field 'imgDelete' and method 'onClick'");
    target.imgDelete = Utils.castView(view, R.id.img_delete, "field 'imgDelete'", ImageView.class);
    viewDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The layout rows get click listeners only and fill no field.
    view = Utils.findRequiredView(source, R.id.linear_sex, "method 'onClick'");
    viewSex = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.linear_birthday, "method 'onClick'");
    viewBirthday = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.linear_root, "method 'onClick'");
    viewRoot = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PersonSetActivity target = this.target;
    // Calling unbind twice throws instead of failing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears the activity's view fields so it no longer refers to the views.
    target.title = null;
    target.toolbar = null;
    target.tvTitleRight = null;
    target.imgHead = null;
    target.etNickname = null;
    target.tvSex = null;
    target.tvBirthday = null;
    target.imgDelete = null;

    // Each listener is removed before its reference is dropped, in the order the views were bound.
    viewTitleRight.setOnClickListener(null);
    viewTitleRight = null;
    viewHead.setOnClickListener(null);
    viewHead = null;
    viewNickname.setOnClickListener(null);
    ((TextView) viewNickname).removeTextChangedListener(viewNicknameTextWatcher);
    viewNicknameTextWatcher = null;
    viewNickname = null;
    viewDelete.setOnClickListener(null);
    viewDelete = null;
    viewSex.setOnClickListener(null);
    viewSex = null;
    viewBirthday.setOnClickListener(null);
    viewBirthday = null;
    viewRoot.setOnClickListener(null);
    viewRoot = null;
  }
}
