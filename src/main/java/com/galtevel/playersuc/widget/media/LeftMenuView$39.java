package com.galtevel.playersuc.widget.media;

import android.app.Dialog;

import com.galtevel.playersuc.R;
import com.galtevel.playersuc.model.CatSeries;
import com.galtevel.playersuc.model.ChanContainer;
import com.galtevel.playersuc.util.L;
import com.galtevel.playersuc.widget.LockPasswordView;

import java.util.List;

    /**
     * Same row handling as the Cat list, but the items are CatSeries. A null type throws
     * NullPointerException on each comparison.
     */
    class LeftMenuView$39 implements ChanViewNew.OnAction {
        final LeftMenuView menuView;
        final Long type;
        final List list;
        final ChanViewNew chanView;

        LeftMenuView$39(final LeftMenuView menuView, final Long type, final List list, final ChanViewNew chanView) {
            this.menuView = menuView;
            this.type = type;
            this.list = list;
            this.chanView = chanView;
        }

        @Override
        public void onItemSelect(final int position) {
            L.i("vodChanView onItemSelect " + position + " typeId :" + String.valueOf(type));
            final CatSeries cat = (CatSeries) this.list.get(position);

            // Only the null check uses this local. beforAdd and beforAddSeries still go through
            // the field.
            LeftMenuView.AddSubMenuVod vod = menuView.addVodDetail;

            if (this.type == 2) {


                if (vod != null){
                    // Disposes the pending subscription and clears the field before the next view
                    // is added.
                    if (menuView.subscription != null){
                        menuView.subscription.dispose();
                        menuView.subscription = null;
                    }
                    menuView.addVodDetail.beforAdd();
                }

                menuView.addVodChanView(cat.categoryId);

            } else {

                if (vod != null){
                    if (menuView.subscription != null){
                        menuView.subscription.dispose();
                        menuView.subscription = null;
                    }
                    menuView.addVodDetail.beforAddSeries();
                }

                // Locked categories stay closed on select. The password prompt comes only from a
                // click.
                if (!cat.isLock){
                    menuView.addSeriesView(cat.categoryId, "series");
                }

            }
        }

        @Override
        public void onItemClick(final int position) {
            // Both conditions must hold. A locked row of another type, or an unlocked type 1 row,
            // does nothing on click.
            if (((CatSeries) this.list.get(position)).isLock && this.type == 1) {

                final Dialog dialog = new Dialog(menuView.getContext(), R.style.DialogTheme);
                final LockPasswordView lockView = new LockPasswordView(menuView.getContext());
                dialog.setContentView(lockView);
                dialog.show();
                lockView.setAction(new LeftMenuView$39$1(this, dialog, position));
            }
        }

        @Override
        public void onItemLongClick(int position) {
            if (this.type == 1) {
                menuView.showFavoriteAndLockDialogVod(new ChanContainer((CatSeries) list.get(position)), chanView);
            }
        }

        @Override
        public void onLeftEvent() {
        }

        @Override
        public void onRightEvent() {
        }
    }
