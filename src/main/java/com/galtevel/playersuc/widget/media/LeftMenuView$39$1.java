package com.galtevel.playersuc.widget.media;

import android.app.Dialog;

import com.galtevel.playersuc.model.CatSeries;
import com.galtevel.playersuc.util.L;
import com.galtevel.playersuc.widget.LockPasswordView;

    /**
     * Password callback for a locked CatSeries row. It closes the dialog, then opens the series
     * view for the position captured at click time.
     */
    class LeftMenuView$39$1 implements LockPasswordView.Action {
        final LeftMenuView$39 outer;
        final Dialog dialog;
        final int position;

        LeftMenuView$39$1(final LeftMenuView$39 outer, final Dialog dialog, final int position) {
            this.outer = outer;
            this.dialog = dialog;
            this.position = position;
        }

        @Override
        public void onEnter() {
            L.d("on enter");
            dialog.dismiss();
            outer.menuView.addSeriesView(((CatSeries) outer.list.get(position)).categoryId, "series");
        }
    }
