/*
 * Handles navigation events for a row of Cat categories in the media left menu, and the numeric
 * type given at construction decides what each event does. Selecting a row resets the menu's
 * detail view, disposing its shared subscription first. Under type 2 it then opens a VOD channel
 * view; under any other type it opens a series view, but only for unlocked categories. Under type
 * 1, clicking a locked row shows a password dialog whose CatRowPasswordAction opens the series
 * view, and a long press opens the favorite and lock dialog.
 */
package com.galtevel.playersuc.widget.media;

import android.app.Dialog;

import com.galtevel.playersuc.R;
import com.galtevel.playersuc.model.Cat;
import com.galtevel.playersuc.model.CatUtils;
import com.galtevel.playersuc.model.ChanContainer;
import com.galtevel.playersuc.util.L;
import com.galtevel.playersuc.widget.LockPasswordView;

import java.util.List;

    class CatRowAction implements ChanViewNew.OnAction {
        final LeftMenuView menuView;
        /**
         * The type is compared with 2 and 1 by unboxing, so a null type throws
         * NullPointerException on the first event.
         */
        final Long type;
        final List<Cat> list;
        final ChanViewNew chanView;

        CatRowAction(final LeftMenuView menuView, final Long type, final List<Cat> list, final ChanViewNew chanView) {
            this.menuView = menuView;
            this.type = type;
            this.list = list;
            this.chanView = chanView;
        }

        @Override
        public void onItemSelect(int position) {
            L.i("vodChanView onItemSelect " + position + " typeId :" + type);
            // The position indexes straight into list, so an out-of-range position throws
            // IndexOutOfBoundsException.
            final Cat cat = this.list.get(position);
            if (this.type == 2) {

                if (menuView.addVodDetail != null){
                    // The subscription on the shared menu view is disposed and set to null before
                    // the detail is reset, so the next reset sees null and skips it.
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

                // Locked categories are not opened here; in this class, only the password dialog
                // from onItemClick opens them.
                if (!cat.isLock){
                    menuView.addSeriesView(cat.categoryId, "series");
                }
            }
        }

        @Override
        public void onItemClick(int position) {


            if (this.list.get(position).isLock) {


                if (this.type == 1) {

                    final Dialog dialog = new Dialog(menuView.getContext(), R.style.DialogTheme);
                    final LockPasswordView lockView = new LockPasswordView(menuView.getContext());
                    dialog.setContentView(lockView);
                    dialog.show();
                    // The action keeps this row action and the position, so it can look the
                    // category up again after the dialog closes.
                    lockView.setAction(new CatRowPasswordAction(this, dialog, position));
                }
            }
        }

        @Override
        public void onItemLongClick(int position) {
            if (this.type == 1) {
                // The Cat is converted to a CatSeries, so the same VOD favorite and lock dialog
                // serves both kinds of row.
                menuView.showFavoriteAndLockDialogVod(new ChanContainer(CatUtils.Cat2CatSeries(this.list.get(position))), chanView);
            }
        }

        @Override
        public void onLeftEvent() {
        }

        @Override
        public void onRightEvent() {
        }
    }
