/*
 * Wraps one Chan, VodChan or CatSeries behind one interface. The constructor fixes a type tag, and
 * each getter returns the item only when it has the requested class, else null. Flag reads check
 * the kinds in the order Chan, VodChan, then CatSeries. Flag writes go through set, which changes
 * both flags on the wrapped object and persists them.
 */
package com.galtevel.playersuc.model;

import com.galtevel.playersuc.util.DBManager;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of the search and favourites lists: a live channel ("chan"), a film or episode ("movie") or a series ("cat").
 * The favourite and lock setters update the wrapped object and persist.
 */
public class ChanContainer {
    /**
     * Never reassigned; its class decides every branch below.
     */
    private final Object item;
    private final String type;

    public ChanContainer(Chan chan) {
        item = chan;
        type = "chan";
    }

    public ChanContainer(VodChan vodChan) {
        item = vodChan;
        type = "movie";
    }

    public ChanContainer(CatSeries catSeries) {
        item = catSeries;
        type = "cat";
    }

    public String getType() {
        return type;
    }

    public Object getChanOrCat() {
        return item;
    }

    public Chan getChannel() {
        return item instanceof Chan ? (Chan) item : null;
    }

    public VodChan getVodChan() {
        return item instanceof VodChan ? (VodChan) item : null;
    }

    public CatSeries getCatSeries() {
        return item instanceof CatSeries ? (CatSeries) item : null;
    }

    public boolean isFavorite() {
        Chan c = getChannel();
        VodChan v = getVodChan();
        // Anything that is neither a Chan nor a VodChan is read as a CatSeries.
        return c != null ? c.isFavorite : v != null ? v.isFavorite : getCatSeries().isFavorite;
    }

    public boolean isLock() {
        Chan c = getChannel();
        VodChan v = getVodChan();
        return c != null ? c.isLock : v != null ? v.isLock : getCatSeries().isLock;
    }

    /**
     * The current lock is passed along so set can write both flags together.
     */
    public void setIsFavorite(boolean isFavorite) {
        set(isFavorite, isLock());
    }

    public void setIsLock(boolean isLock) {
        set(isFavorite(), isLock);
    }

    /**
     * For Chan, the lock field is set directly before setIsFavorite, whose single write then
     * carries both new values: lock true and favourite false stores (false, true).
     */
    private void set(boolean favorite, boolean lock) {
        if (item instanceof Chan) {
            Chan c = (Chan) item;
            c.isLock = lock;
            c.setIsFavorite(favorite);
        } else if (item instanceof VodChan) {
            VodChan v = (VodChan) item;
            v.isLock = lock;
            v.setIsFavorite(favorite);
        } else {
            CatSeries s = (CatSeries) item;
            s.isFavorite = favorite;
            s.isLock = lock;
            DBManager.setFlag(DBManager.SERIES, s.categoryId, favorite, lock);
        }
    }

    /**
     * One container per element, in the same order.
     */
    public static List<ChanContainer> convertChannel(List<Chan> chans) {
        List<ChanContainer> list = new ArrayList<>();
        for (Chan chan : chans) list.add(new ChanContainer(chan));
        return list;
    }

    public static List<ChanContainer> convertVodChan(List<VodChan> vodChans) {
        List<ChanContainer> list = new ArrayList<>();
        for (VodChan vodChan : vodChans) list.add(new ChanContainer(vodChan));
        return list;
    }

    public static List<ChanContainer> convertVodCatSeries(List<CatSeries> catSeries) {
        List<ChanContainer> list = new ArrayList<>();
        for (CatSeries series : catSeries) list.add(new ChanContainer(series));
        return list;
    }
}
