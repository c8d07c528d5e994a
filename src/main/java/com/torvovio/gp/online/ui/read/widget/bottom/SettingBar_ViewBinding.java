/*
 * ButterKnife binding for SettingBar. It assigns the radio group and both switches, and attaches a
 * plain, non-debounced checked-change listener to each switch that forwards to the bar's shared
 * onCheckedChanged. The radio group only gets a field here, since the bar sets its listener
 * itself. The switch views are kept so unbind can detach their listeners, and unbind works only
 * once.
 */
package com.torvovio.gp.online.ui.read.widget.bottom;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.Switch;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torvovio.gp.id.online.R;

public class SettingBar_ViewBinding implements Unbinder {
  private SettingBar target;

  /**
   * Kept so that unbind can remove the listener; the same view is also assigned to the bar's
   * field.
   */
  private View clickPageSwitchView;

  private View darkModeSwitchView;

  @UiThread
  public SettingBar_ViewBinding(SettingBar target) {
    this(target, target);
  }

  @UiThread
  public SettingBar_ViewBinding(final SettingBar target, View source) {
    this.target = target;

    View view;
    target.mDisplayModeRadioGroup = Utils.findRequiredViewAsType(source, R.id.displayModeRadioGroup, "field 'mDisplayModeRadioGroup'", RadioGroup.class);
    // One lookup serves both the field and the handler, hence the combined description used in the
    // missing-view error.
    view = Utils.findRequiredView(source, R.id.clickPageSwitch, "field 'mClickPageSwitch' and method 'onCheckedChanged'");
    // castView throws if the view is not a Switch, naming the field in the message.
    target.mClickPageSwitch = Utils.castView(view, R.id.clickPageSwitch, "field 'mClickPageSwitch'", Switch.class);
    clickPageSwitchView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      // Every change, whether the user made it or setChecked did, reaches the bar with the view
      // that changed.
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        target.onCheckedChanged(button, isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.darkModeSwitch, "field 'mDarkModeSwitch' and method 'onCheckedChanged'");
    // Assigned before the listener is attached, so the handler's identity check against
    // mDarkModeSwitch already finds the field set.
    target.mDarkModeSwitch = Utils.castView(view, R.id.darkModeSwitch, "field 'mDarkModeSwitch'", Switch.class);
    darkModeSwitchView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        target.onCheckedChanged(button, isChecked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingBar target = this.target;
    // The first unbind clears target, so any later call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields are cleared before the listeners are detached; the listeners still hold the bar
    // and keep working until removed.
    target.mDisplayModeRadioGroup = null;
    target.mClickPageSwitch = null;
    target.mDarkModeSwitch = null;

    ((CompoundButton) clickPageSwitchView).setOnCheckedChangeListener(null);
    clickPageSwitchView = null;
    ((CompoundButton) darkModeSwitchView).setOnCheckedChangeListener(null);
    darkModeSwitchView = null;
  }
}
