/*
 * A live channel record whose identity is its channelId. Each flag setter updates its field, then
 * writes both flags for this channelId through DBManager.setFlag.
 */
package com.galtevel.playersuc.model;

import com.galtevel.playersuc.util.DBManager;

import java.util.Objects;

/**
 * A live channel. tv_archive 1 means it has catch-up. The favourite and lock setters persist.
 */
public class Chan {
    public Long channelId;
    public String channelTitle;
    public String channelUrl;
    public Long catId;
    public int tv_archive;
    public int channelNumber;
    public boolean isLock;
    public boolean isFavorite;

    public Long getChannelId() {
        return channelId;
    }

    public Long getCatId() {
        return catId;
    }

    /**
     * The current isLock is written along with the new favourite value, so a caller can set the
     * lock field first and persist both flags in one write.
     */
    public void setIsFavorite(boolean isFavorite) {
        this.isFavorite = isFavorite;
        DBManager.setFlag(DBManager.CHAN, channelId, isFavorite, isLock);
    }

    public void setIsLock(boolean isLock) {
        this.isLock = isLock;
        DBManager.setFlag(DBManager.CHAN, channelId, isFavorite, isLock);
    }

    @Override
    public boolean equals(Object o) {
        // Equality uses channelId only, so a changed title or URL still matches.
        return o instanceof Chan && Objects.equals(channelId, ((Chan) o).channelId);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(channelId);
    }
}
