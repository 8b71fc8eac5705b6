/*
 * A dialog with favorites, lock and EPG entries; each click passes the opposite of the state given
 * at construction to the OnAction listener, if one is set, and then cancels the dialog.
 */
package com.galtevel.playersuc.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galtevel.playersuc.R;

public class FavoriteLockDialog extends Dialog {

    @BindView(R.id.tv_favorites)
    TextView tvFavorites;
    @BindView(R.id.tv_lock)
    TextView tvLock;
    @BindView(R.id.tv_epg)
    TextView tvEPG;

    private OnAction onItemClick;
    private boolean isFavorite;
    private boolean isLock;
    /**
     * Nothing assigns this private field, so it stays false and onEpg always passes true.
     */
    private boolean isShow;

    public FavoriteLockDialog(Context context, boolean isFavorite, boolean isLock) {
        super(context, R.style.DialogTheme);
        initView(isFavorite, isLock);

    }

    /**
     * When a flag is set, its entry is marked selected and relabelled to offer the reverse action;
     * for example, isFavorite true shows the remove text.
     */
    private void initView(boolean isFavorite, boolean isLock) {
        this.isFavorite = isFavorite;
        this.isLock = isLock;
        setContentView(R.layout.favorite_lock_dialog_layout);
        ButterKnife.bind(this);
        if (isFavorite){
            tvFavorites.setSelected(true);
            tvFavorites.setText(R.string.remove_from_favorites);
        }
        if (isLock){
            tvLock.setSelected(true);
            tvLock.setText(R.string.unlock_channel);
        }
    }


    public void setOnItemClick(OnAction onItemClick) {
        this.onItemClick = onItemClick;
    }

    @OnClick(R.id.tv_favorites)
    public void onFavorite() {
        // The dialog cancels even without a listener, so a click never leaves it open.
        if (onItemClick!=null)
            onItemClick.onFavorite(!isFavorite);

        cancel();
    }

    @OnClick(R.id.tv_lock)
    public void onLock() {
        if (onItemClick!=null)
            onItemClick.onLock(!isLock);

        cancel();
    }

    @OnClick(R.id.tv_epg)
    public void onEpg() {
        if (onItemClick!=null)
            onItemClick.onEpg(!isShow);

        cancel();
    }




    /**
     * Each method receives the requested new state, not the current one.
     */
    public interface OnAction {
        void onFavorite(boolean isFavorite);

        void onLock(boolean isLock);

        void onEpg(boolean isShow);
    }

}
