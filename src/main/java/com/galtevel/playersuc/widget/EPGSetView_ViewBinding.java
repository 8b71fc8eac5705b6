/*
 * Looks up the four views of an EPGSetView by id, stores them in its fields and clears them on
 * unbind; ButterKnife.bind finds this class by the target class name.
 */
package com.galtevel.playersuc.widget;

import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtevel.playersuc.R;

public class EPGSetView_ViewBinding implements Unbinder {
  private EPGSetView target;

  @UiThread
  public EPGSetView_ViewBinding(EPGSetView target) {
    // The one-argument form searches inside the view itself, since EPGSetView inflates its layout
    // into itself.
    this(target, target);
  }

  @UiThread
  public EPGSetView_ViewBinding(EPGSetView target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is absent or the view has another type, and
    // the assignments after it are not made.
    target.ib_epg_switch = Utils.findRequiredViewAsType(source, R.id.ib_epg_switch, "field 'ib_epg_switch'", ImageButton.class);
    target.tv_refreshEpg = Utils.findRequiredViewAsType(source, R.id.tv_refreshEpg, "field 'tv_refreshEpg'", TextView.class);
    target.layout_setEpg = Utils.findRequiredViewAsType(source, R.id.layout_setEpg, "field 'layout_setEpg'", RelativeLayout.class);
    target.layout_getEpgData = Utils.findRequiredViewAsType(source, R.id.layout_getEpgData, "field 'layout_getEpgData'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EPGSetView target = this.target;
    // Unbind works once; a second call throws because target was set to null.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.ib_epg_switch = null;
    target.tv_refreshEpg = null;
    target.layout_setEpg = null;
    target.layout_getEpgData = null;
  }
}
