/*
 * A RowList of VodChanContainer items whose labels and favourite and lock marks all come from the
 * wrapped VodChan; only clicks and long clicks reach the OnAction listener.
 */
package com.galtevel.playersuc.widget.media;

import android.content.Context;

import com.galtevel.playersuc.model.VodChanContainer;
import com.galtevel.playersuc.widget.Container;
import com.galtevel.playersuc.widget.RowList;

import java.util.List;

/**
 * The film list of a category, with favourite and lock marks.
 */
public class VodChanViewNew extends RowList implements Container {
    private OnAction onAction;

    public VodChanViewNew(Context context) {
        super(context);
        // Always on for films, where ChanViewNew leaves it to setShowIcon.
        showIcon = true;
    }

    public void setData(List<VodChanContainer> films) {
        setItems(films);
    }

    public void setPosition(int position) {
        // Only assigns the field, without the select call ChanViewNew.setPosition makes.
        selection = position;
    }

    public void setOnAction(OnAction onAction) {
        this.onAction = onAction;
    }

    @Override
    protected CharSequence label(Object item, int position) {
        // Every item must be a VodChanContainer, or the cast here and in the mark checks throws
        // ClassCastException.
        return ((VodChanContainer) item).getVodChan().channelTitle;
    }

    @Override
    protected boolean isFavorite(Object item) {
        return ((VodChanContainer) item).getVodChan().isFavorite;
    }

    @Override
    protected boolean isLock(Object item) {
        return ((VodChanContainer) item).getVodChan().isLock;
    }

    @Override
    protected void onRowClick(int position) {
        if (onAction != null) onAction.onItemClick(position);
    }

    @Override
    protected void onRowLongClick(int position) {
        if (onAction != null) onAction.onItemLongClick(position);
    }

    public interface OnAction {
        void onItemClick(int adapterPosition);

        void onItemLongClick(int adapterPosition);
    }
}
