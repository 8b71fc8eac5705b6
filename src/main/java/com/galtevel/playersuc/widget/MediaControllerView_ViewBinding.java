/*
 * Assigns each bound field of a MediaControllerView from its inflated children by id, and clears
 * them again on unbind. It must run after inflation, because each Utils.findRequiredViewAsType
 * lookup expects the view to exist with the given class, and the quoted field name labels the
 * failure.
 */
package com.galtevel.playersuc.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galtevel.playersuc.R;

public class MediaControllerView_ViewBinding implements Unbinder {
  private MediaControllerView target;

  @UiThread
  public MediaControllerView_ViewBinding(MediaControllerView target) {
    // Using the target as the source searches the controller's own children.
    this(target, target);
  }

  @UiThread
  public MediaControllerView_ViewBinding(MediaControllerView target, View source) {
    // The target is kept only so that unbind can null its fields.
    this.target = target;

    target.videoVod = Utils.findRequiredViewAsType(source, R.id.video_vod, "field 'videoVod'", TextView.class);
    target.audioVod = Utils.findRequiredViewAsType(source, R.id.audio_vod, "field 'audioVod'", TextView.class);
    target.subtitleVod = Utils.findRequiredViewAsType(source, R.id.subtitle_vod, "field 'subtitleVod'", TextView.class);
    target.ivNext = Utils.findRequiredViewAsType(source, R.id.iv_next, "field 'ivNext'", ImageView.class);
    target.tvCurrent = Utils.findRequiredViewAsType(source, R.id.tv_current, "field 'tvCurrent'", TextView.class);
    target.sb = Utils.findRequiredViewAsType(source, R.id.sb, "field 'sb'", SeekBar.class);
    target.tvTotal = Utils.findRequiredViewAsType(source, R.id.tv_total, "field 'tvTotal'", TextView.class);
    target.ivPrevious = Utils.findRequiredViewAsType(source, R.id.iv_previous, "field 'ivPrevious'", ImageView.class);
    target.ivPlay = Utils.findRequiredViewAsType(source, R.id.iv_play, "field 'ivPlay'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MediaControllerView target = this.target;
    // Because target is cleared before the fields, a second unbind throws instead of repeating.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.videoVod = null;
    target.audioVod = null;
    target.subtitleVod = null;
    target.ivNext = null;
    target.tvCurrent = null;
    target.sb = null;
    target.tvTotal = null;
    target.ivPrevious = null;
    target.ivPlay = null;
  }
}
