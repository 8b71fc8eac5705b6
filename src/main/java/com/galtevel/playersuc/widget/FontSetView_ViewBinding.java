/*
 * Looks up the four size buttons and their four row containers of a FontSetView by id, stores them
 * in its fields and clears them on unbind.
 */
package com.galtevel.playersuc.widget;

import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtevel.playersuc.R;

public class FontSetView_ViewBinding implements Unbinder {
  private FontSetView target;

  @UiThread
  public FontSetView_ViewBinding(FontSetView target) {
    // The view serves as its own search root because FontSetView inflates its layout into itself.
    this(target, target);
  }

  @UiThread
  public FontSetView_ViewBinding(FontSetView target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is missing from the inflated layout or the
    // view is not of the stated type, and the assignments after it are not made.
    target.mSmall = Utils.findRequiredViewAsType(source, R.id.small_box, "field 'mSmall'", ImageButton.class);
    target.mNormal = Utils.findRequiredViewAsType(source, R.id.normal_box, "field 'mNormal'", ImageButton.class);
    target.mLarge = Utils.findRequiredViewAsType(source, R.id.larg_box, "field 'mLarge'", ImageButton.class);
    target.mExtraLarge = Utils.findRequiredViewAsType(source, R.id.extra_large_box, "field 'mExtraLarge'", ImageButton.class);
    target.one = Utils.findRequiredViewAsType(source, R.id.one, "field 'one'", RelativeLayout.class);
    target.two = Utils.findRequiredViewAsType(source, R.id.two, "field 'two'", RelativeLayout.class);
    target.three = Utils.findRequiredViewAsType(source, R.id.three, "field 'three'", RelativeLayout.class);
    target.four = Utils.findRequiredViewAsType(source, R.id.four, "field 'four'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FontSetView target = this.target;
    if (target == null) {
      // A second unbind throws because target is already null; only fields are cleared, as no
      // listeners were attached here.
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mSmall = null;
    target.mNormal = null;
    target.mLarge = null;
    target.mExtraLarge = null;
    target.one = null;
    target.two = null;
    target.three = null;
    target.four = null;
  }
}
