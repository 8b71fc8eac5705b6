/*
 * Finds the RadioGroup and the four RadioButtons in a view tree by id and assigns them to the
 * target's fields, then clears them again on unbind. The one-argument constructor uses the target
 * as its own source, so the ids are looked up among the LayoutSettingsView's own children.
 */
package com.galtevel.playersuc.widget;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtevel.playersuc.R;

/**
 * Binds the radio group and its four buttons of LayoutSettingsView from the view itself.
 */
public class LayoutSettingsView_ViewBinding implements Unbinder {
  private LayoutSettingsView target;

  @UiThread
  public LayoutSettingsView_ViewBinding(LayoutSettingsView target) {
    this(target, target);
  }

  @UiThread
  public LayoutSettingsView_ViewBinding(LayoutSettingsView target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when an id is missing or its view has another type, and the
    // error message names the field.
    target.rg = Utils.findRequiredViewAsType(source, R.id.radio_group, "field 'rg'", RadioGroup.class);
    target.one = Utils.findRequiredViewAsType(source, R.id.one_check, "field 'one'", RadioButton.class);
    target.two = Utils.findRequiredViewAsType(source, R.id.two_check, "field 'two'", RadioButton.class);
    target.three = Utils.findRequiredViewAsType(source, R.id.three_check, "field 'three'", RadioButton.class);
    target.four = Utils.findRequiredViewAsType(source, R.id.four_check, "field 'four'", RadioButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LayoutSettingsView target = this.target;
    // Calling unbind a second time throws instead of clearing the fields twice.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.rg = null;
    target.one = null;
    target.two = null;
    target.three = null;
    target.four = null;
  }
}
