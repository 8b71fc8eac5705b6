/*
 * Binding class that fills OptionsView's three @BindView fields by id from a source view, used by
 * ButterKnife for OptionsView. unbind nulls those fields again.
 */
package com.galtevel.playersuc.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtevel.playersuc.R;

public class OptionsView_ViewBinding implements Unbinder {
  private OptionsView target;

  @UiThread
  public OptionsView_ViewBinding(OptionsView target) {
    // The view itself is the search root, so ids are looked up among its own inflated children.
    this(target, target);
  }

  @UiThread
  public OptionsView_ViewBinding(OptionsView target, View source) {
    this.target = target;

    // Each lookup is required. A missing id or a view of the wrong type makes binding fail, and
    // the error names the quoted field.
    target.leftOption = Utils.findRequiredViewAsType(source, R.id.left_option, "field 'leftOption'", ImageView.class);
    target.rightOption = Utils.findRequiredViewAsType(source, R.id.right_option, "field 'rightOption'", ImageView.class);
    target.optionContent = Utils.findRequiredViewAsType(source, R.id.option_content, "field 'optionContent'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OptionsView target = this.target;
    // A second unbind throws, because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.leftOption = null;
    target.rightOption = null;
    target.optionContent = null;
  }
}
