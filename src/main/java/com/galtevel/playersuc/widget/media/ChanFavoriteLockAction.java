/*
 * Reacts to the favorite and lock dialog for one channel by updating a ChanContainer built around
 * it in the constructor, then refreshing the channel view. Favorite changes and locking take
 * effect at once. Unlocking first opens a password dialog, and ChanUnlockAction clears the lock
 * when entry is reported. EPG changes only post a refresh message on the default EventBus.
 */
package com.galtevel.playersuc.widget.media;

import android.app.Dialog;

import com.galtevel.playersuc.R;
import com.galtevel.playersuc.model.Chan;
import com.galtevel.playersuc.model.ChanContainer;
import com.galtevel.playersuc.model.RefashEPGMessage;
import com.galtevel.playersuc.widget.FavoriteLockDialog;
import com.galtevel.playersuc.widget.LockPasswordView;

import org.greenrobot.eventbus.EventBus;

    class ChanFavoriteLockAction implements FavoriteLockDialog.OnAction {
        final LeftMenuView menuView;
        final Chan chan;
        final ChanViewNew chanView;
        /**
         * This field is not final, and ChanUnlockAction reaches it through its outer reference to
         * clear the lock.
         */
        ChanContainer container;

        ChanFavoriteLockAction(final LeftMenuView menuView, final Chan chan, final ChanViewNew chanView) {
            this.menuView = menuView;
            this.chan = chan;
            this.chanView = chanView;
            this.container = new ChanContainer(this.chan);
        }

        @Override
        public void onEpg(final boolean isEpg) {
            // The isEpg flag is not passed on, so every call posts the same message.
            EventBus.getDefault().post(new RefashEPGMessage(1));
        }

        @Override
        public void onFavorite(final boolean isFavorite) {
            this.container.setIsFavorite(isFavorite);
            // The view is refreshed after each change to the container, so the row shows the new
            // flag.
            this.chanView.updateView();
        }

        @Override
        public void onLock(final boolean lock) {
            if (lock) {
                this.container.setIsLock(lock);
                this.chanView.updateView();
            } else {
                // Unlocking requires the password first
                final Dialog dialog = new Dialog(menuView.getContext(), R.style.DialogTheme);
                final LockPasswordView lockView = new LockPasswordView(menuView.getContext());
                dialog.setContentView(lockView);
                dialog.show();
                lockView.setAction(new ChanUnlockAction(this, dialog));
            }
        }
    }
