/*
 * Finds the three text entries of a FavoriteLockDialog, stores them in its fields and routes their
 * clicks to onFavorite, onLock and onEpg; unbind reverses both steps.
 */
package com.galtevel.playersuc.widget;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galtevel.playersuc.R;

public class FavoriteLockDialog_ViewBinding implements Unbinder {
  private FavoriteLockDialog target;

  /**
   * The clickable views are kept so unbind can remove their listeners.
   */
  private View favoriteView;
  private View lockView;
  private View epgView;

  @UiThread
  public FavoriteLockDialog_ViewBinding(FavoriteLockDialog target) {
    // A Dialog is not a View, so the entries are looked up under its window's decor view, where
    // setContentView placed the layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FavoriteLockDialog_ViewBinding(final FavoriteLockDialog target, View source) {
    this.target = target;

    View view;
    // The view is found once and used both for the field cast and for the click listener; a
    // missing id or a wrong type throws.
    view = Utils.findRequiredView(source, R.id.tv_favorites, "field 'tvFavorites' and method 'onFavorite'");
    target.tvFavorites = Utils.castView(view, R.id.tv_favorites, "field 'tvFavorites'", TextView.class);
    favoriteView = view;
    // The debouncing listener drops clicks that arrive before it re-enables itself, so a quick
    // double press calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onFavorite();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_lock, "field 'tvLock' and method 'onLock'");
    target.tvLock = Utils.castView(view, R.id.tv_lock, "field 'tvLock'", TextView.class);
    lockView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLock();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_epg, "field 'tvEPG' and method 'onEpg'");
    target.tvEPG = Utils.castView(view, R.id.tv_epg, "field 'tvEPG'", TextView.class);
    epgView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onEpg();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FavoriteLockDialog target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.tvFavorites = null;
    target.tvLock = null;
    target.tvEPG = null;

    // Listeners are cleared as well as fields, so the views no longer call into the released
    // dialog.
    favoriteView.setOnClickListener(null);
    favoriteView = null;
    lockView.setOnClickListener(null);
    lockView = null;
    epgView.setOnClickListener(null);
    epgView = null;
  }
}
