/*
 * Lists Epg items as RowList rows, each labelled from a slice of its start string and its title.
 */
package com.galtevel.playersuc.widget.media;

import android.content.Context;

import com.galtevel.playersuc.model.Epg;
import com.galtevel.playersuc.widget.Container;
import com.galtevel.playersuc.widget.RowList;

import java.util.List;

/**
 * A channel's programmes, one row each: start time and title.
 */
public class EpgView extends RowList implements Container {

    public EpgView(Context context) {
        super(context);
    }

    public void setData(List<Epg> epgs) {
        setItems(epgs);
    }

    @Override
    protected CharSequence label(Object item, int position) {
        Epg epg = (Epg) item;
        // Takes the five characters at indexes 11 to 15 of the start string, so every start must
        // be at least 16 characters long, and every item must be an Epg or the cast fails.
        return epg.getStart().substring(11, 16) + "  " + epg.getTitle();
    }
}
