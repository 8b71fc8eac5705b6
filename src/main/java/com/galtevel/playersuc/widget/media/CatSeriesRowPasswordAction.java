/*
 * Callback for the password dialog opened by a locked CatSeries row. On entry it dismisses the
 * dialog and opens the series view for the category at the stored position. That category is read
 * from the outer list at call time, not when the dialog opened.
 */
package com.galtevel.playersuc.widget.media;

import android.app.Dialog;

import com.galtevel.playersuc.util.L;
import com.galtevel.playersuc.widget.LockPasswordView;

    class CatSeriesRowPasswordAction implements LockPasswordView.Action {
        final CatSeriesRowAction outer;
        final Dialog dialog;
        final int position;

        CatSeriesRowPasswordAction(final CatSeriesRowAction outer, final Dialog dialog, final int position) {
            this.outer = outer;
            this.dialog = dialog;
            this.position = position;
        }

        @Override
        public void onEnter() {
            L.d("on enter");
            dialog.dismiss();
            outer.menuView.addSeriesView(outer.list.get(position).categoryId, "series");
        }
    }
