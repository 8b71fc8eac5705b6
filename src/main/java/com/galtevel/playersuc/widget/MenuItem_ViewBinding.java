/*
 * Binds a MenuItem's icon and title views by id and releases them on unbind. The item_menu
 * children must exist before the lookup, and a second unbind throws IllegalStateException because
 * target is cleared first.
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

public class MenuItem_ViewBinding implements Unbinder {
  private MenuItem target;

  @UiThread
  public MenuItem_ViewBinding(MenuItem target) {
    this(target, target);
  }

  @UiThread
  public MenuItem_ViewBinding(MenuItem target, View source) {
    this.target = target;

    target.ivMenu = Utils.findRequiredViewAsType(source, R.id.iv_menu, "field 'ivMenu'", ImageView.class);
    target.tvMenu = Utils.findRequiredViewAsType(source, R.id.tv_menu, "field 'tvMenu'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MenuItem target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivMenu = null;
    target.tvMenu = null;
  }
}
