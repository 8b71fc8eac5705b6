/*
 * Applies the choices from the favorite and lock dialog to one VOD channel. Each choice is
 * recorded through a ChanContainer wrapped around that channel, and then the owning VodChanViewNew
 * redraws. Locking takes effect at once, but unlocking first opens a password dialog and clears
 * the lock only after that view reports onEnter. The EPG choice leaves the channel alone and posts
 * a refresh message on the default EventBus.
 */
package com.galtevel.playersuc.widget;

import android.app.Dialog;

import com.galtevel.playersuc.R;
import com.galtevel.playersuc.model.ChanContainer;
import com.galtevel.playersuc.model.RefashEPGMessage;
import com.galtevel.playersuc.model.VodChan;
import com.galtevel.playersuc.util.L;
import com.galtevel.playersuc.widget.media.VodChanViewNew;

import org.greenrobot.eventbus.EventBus;

class FavoriteLockAction implements FavoriteLockDialog.OnAction{
    final VodChan chan ;
    final VodChanViewNew vodChanView ;
    ChanContainer chanContainer;
    final SUBMenuView subMenuView ;

    FavoriteLockAction(SUBMenuView subMenuView, VodChan chan, VodChanViewNew vodChanViewNew) {
        this.subMenuView = subMenuView;
        this.chan = chan;
        this.vodChanView = vodChanViewNew;
        chanContainer = new ChanContainer(this.chan);
    }

    @Override
    public void onLock(boolean isLock) {
        if (isLock){
            chanContainer.setIsLock(isLock);
            vodChanView.updateView();
        }else{
            // Unlocking waits on the password view, so if this dialog is closed without onEnter
            // the lock flag stays set.
            final Dialog dialog = new Dialog(subMenuView.getContext(), R.style.DialogTheme);
            LockPasswordView lockPasswordView = new LockPasswordView(subMenuView.getContext());
            dialog.setContentView(lockPasswordView);
            dialog.show();
            lockPasswordView.setAction(new LockPasswordView.Action() {
                @Override
                public void onEnter() {
                    L.d("on enter");
                    dialog.dismiss();
                    chanContainer.setIsLock(false);
                    vodChanView.updateView();
                }
            });
        }
    }

    @Override
    public void onFavorite(boolean isFavorite) {
        chanContainer.setIsFavorite(isFavorite);
        vodChanView.updateView();
    }

    @Override
    public void onEpg(boolean isEpg) {
        // The isEpg argument is ignored, and every call posts the same message with value 1.
        EventBus.getDefault().post(new RefashEPGMessage(1));
    }
}
