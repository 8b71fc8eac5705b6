/*
 * Completes an unlock started by ChanFavoriteLockAction. When the password view reports entry, it
 * dismisses the dialog, clears the lock on the outer container and refreshes the channel view.
 */
package com.galtevel.playersuc.widget.media;

import android.app.Dialog;

import com.galtevel.playersuc.util.L;
import com.galtevel.playersuc.widget.LockPasswordView;

    class ChanUnlockAction implements LockPasswordView.Action {
        final ChanFavoriteLockAction outer;
        final Dialog dialog;

        ChanUnlockAction(final ChanFavoriteLockAction outer, final Dialog dialog) {
            this.outer = outer;
            this.dialog = dialog;
        }

        @Override
        public void onEnter() {
            L.d("on enter");
            dialog.dismiss();
            outer.container.setIsLock(false);
            outer.chanView.updateView();
        }
    }
