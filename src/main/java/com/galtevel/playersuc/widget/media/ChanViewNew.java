/*
 * One RowList column for every list type the side menu shows. The set methods hand a list to
 * RowList.setItems, and label picks each row's text by the item's runtime type. ChanContainer rows
 * are unwrapped to the channel or category they hold, so labels and favourite and lock marks read
 * through to it. Row clicks, long clicks, selection changes and left/right keys are forwarded as
 * row positions to the one OnAction listener, and nothing is forwarded while no listener is set.
 */
package com.galtevel.playersuc.widget.media;

import android.content.Context;

import com.galtevel.playersuc.model.Cat;
import com.galtevel.playersuc.model.CatSeries;
import com.galtevel.playersuc.model.Chan;
import com.galtevel.playersuc.model.ChanContainer;
import com.galtevel.playersuc.model.VodChan;
import com.galtevel.playersuc.widget.Container;
import com.galtevel.playersuc.widget.RowList;

import java.util.List;

/**
 * The side menu's list column: live channels (numbered from 1, as the number keys pick them), categories, series, or
 * the rows of favourites and search. With icons shown, rows carry favourite and lock marks.
 */
public class ChanViewNew extends RowList implements Container {
    private OnAction onAction;

    public ChanViewNew(Context context) {
        super(context);
    }

    public void setShowIcon(boolean showIcon) {
        this.showIcon = showIcon;
    }

    public void setChannels(List<Chan> chans) {
        setItems(chans);
    }

    public void setVodChan(List<Cat> cats) {
        setItems(cats);
    }

    public void setCatSeries(List<CatSeries> catSeries) {
        setItems(catSeries);
    }

    public void setData(List<ChanContainer> containers) {
        setItems(containers);
    }

    /**
     * Goes through RowList.select, unlike VodChanViewNew.setPosition, which only assigns the
     * selection field.
     */
    public void setPosition(int position) {
        select(position);
    }

    public void setOnAction(OnAction onAction) {
        this.onAction = onAction;
    }

    @Override
    protected CharSequence label(Object item, int position) {
        // Recurses with the same position, so a wrapped channel is numbered just like a bare one.
        if (item instanceof ChanContainer) return label(((ChanContainer) item).getChanOrCat(), position);
        // The number is position plus one, followed by two spaces and the title: row 0 holding
        // "World News 24" reads "1  World News 24".
        if (item instanceof Chan) return showIcon ? (position + 1) + "  " + ((Chan) item).channelTitle : ((Chan) item).channelTitle;
        if (item instanceof Cat) return ((Cat) item).categoryName;
        if (item instanceof CatSeries) return ((CatSeries) item).categoryName;
        if (item instanceof VodChan) return ((VodChan) item).channelTitle;
        return super.label(item, position);
    }

    @Override
    protected boolean isFavorite(Object item) {
        // Any item that is neither a container nor a channel, such as a category, series or film,
        // never gets the mark.
        return item instanceof ChanContainer ? ((ChanContainer) item).isFavorite() : item instanceof Chan && ((Chan) item).isFavorite;
    }

    @Override
    protected boolean isLock(Object item) {
        return item instanceof ChanContainer ? ((ChanContainer) item).isLock() : item instanceof Chan && ((Chan) item).isLock;
    }

    @Override
    protected void onRowClick(int position) {
        if (onAction != null) onAction.onItemClick(position);
    }

    @Override
    protected void onRowLongClick(int position) {
        if (onAction != null) onAction.onItemLongClick(position);
    }

    @Override
    protected void onRowSelect(int position) {
        if (onAction != null) onAction.onItemSelect(position);
    }

    @Override
    protected boolean onRowSide(boolean left) {
        if (onAction != null) {
            if (left) onAction.onLeftEvent();
            else onAction.onRightEvent();
        }
        // Returns true even when no listener is set, so the key always counts as handled.
        return true;
    }

    public interface OnAction {
        void onItemClick(int position);

        void onItemLongClick(int position);

        void onItemSelect(int position);

        void onLeftEvent();

        void onRightEvent();
    }
}
