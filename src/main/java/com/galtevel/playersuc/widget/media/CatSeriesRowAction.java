/*
 * Handles navigation events for a row of CatSeries categories, following the same steps as the Cat
 * row action but reading CatSeries items. Type 2 opens a VOD channel view on select, after the
 * shared detail and subscription are reset. Other types open a series view only for unlocked
 * entries. Under type 1, clicking a locked entry asks for the password through
 * CatSeriesRowPasswordAction, and a long press passes the entry straight to the favorite and lock
 * dialog.
 */
package com.galtevel.playersuc.widget.media;

import android.app.Dialog;

import com.galtevel.playersuc.R;
import com.galtevel.playersuc.model.CatSeries;
import com.galtevel.playersuc.model.ChanContainer;
import com.galtevel.playersuc.util.L;
import com.galtevel.playersuc.widget.LockPasswordView;

import java.util.List;

    class CatSeriesRowAction implements ChanViewNew.OnAction {
        final LeftMenuView menuView;
        /**
         * The type is unboxed for each comparison, so it must not be null.
         */
        final Long type;
        final List<CatSeries> list;
        final ChanViewNew chanView;

        CatSeriesRowAction(final LeftMenuView menuView, final Long type, final List<CatSeries> list, final ChanViewNew chanView) {
            this.menuView = menuView;
            this.type = type;
            this.list = list;
            this.chanView = chanView;
        }

        @Override
        public void onItemSelect(final int position) {
            L.i("vodChanView onItemSelect " + position + " typeId :" + type);
            final CatSeries cat = this.list.get(position);

            if (this.type == 2) {


                if (menuView.addVodDetail != null){
                    // The shared subscription is disposed and then cleared, so a later reset does
                    // not dispose it again.
                    if (menuView.subscription != null){
                        menuView.subscription.dispose();
                        menuView.subscription = null;
                    }
                    menuView.addVodDetail.beforAdd();
                }

                menuView.addVodChanView(cat.categoryId);

            } else {

                if (menuView.addVodDetail != null){
                    if (menuView.subscription != null){
                        menuView.subscription.dispose();
                        menuView.subscription = null;
                    }
                    menuView.addVodDetail.beforAddSeries();
                }

                // A locked entry stays unopened on select; the password path in onItemClick is
                // what opens it.
                if (!cat.isLock){
                    menuView.addSeriesView(cat.categoryId, "series");
                }

            }
        }

        @Override
        public void onItemClick(final int position) {
            // Both conditions must hold. A locked entry under any type other than 1 gets no dialog
            // and stays closed.
            if (this.list.get(position).isLock && this.type == 1) {

                final Dialog dialog = new Dialog(menuView.getContext(), R.style.DialogTheme);
                final LockPasswordView lockView = new LockPasswordView(menuView.getContext());
                dialog.setContentView(lockView);
                dialog.show();
                lockView.setAction(new CatSeriesRowPasswordAction(this, dialog, position));
            }
        }

        @Override
        public void onItemLongClick(int position) {
            if (this.type == 1) {
                // No conversion is needed because the items are already CatSeries.
                menuView.showFavoriteAndLockDialogVod(new ChanContainer(list.get(position)), chanView);
            }
        }

        @Override
        public void onLeftEvent() {
        }

        @Override
        public void onRightEvent() {
        }
    }
