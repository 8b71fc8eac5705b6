/*
 * Holds one film or episode row as read from the local vod table or parsed from the server.
 * Identity depends only on channelId. The favourite and lock setters write both flags through
 * DBManager.setFlag, so the database always receives the pair as it stands on this object.
 */
package com.galtevel.playersuc.model;

import com.galtevel.playersuc.util.DBManager;

import java.util.Objects;

/**
 * A film (channelType "movie") or a series episode ("series": series = season, sets = episode, catId = the CatSeries).
 * The favourite and lock setters persist.
 */
public class VodChan {
    public Long channelId;
    public String channelTitle;
    public String channelUrl;
    public Long catId;
    public String channelType;
    public String series;
    public String sets;
    public String icon;
    public boolean isLock;
    public boolean isFavorite;

    public Long getCatId() {
        return catId;
    }

    public String getChannelType() {
        return channelType;
    }

    public String getSeries() {
        return series;
    }

    public String getSets() {
        return sets;
    }

    public void setChannelUrl(String channelUrl) {
        this.channelUrl = channelUrl;
    }

    public void setChannelTitle(String channelTitle) {
        this.channelTitle = channelTitle;
    }

    public void setChannelId(Long channelId) {
        this.channelId = channelId;
    }

    /**
     * Both flags are written on every call, so isLock must already hold its stored value, or it is
     * overwritten; DBManager rows carry it.
     */
    public void setIsFavorite(boolean isFavorite) {
        this.isFavorite = isFavorite;
        DBManager.setFlag(DBManager.VOD, channelId, isFavorite, isLock);
    }

    public void setIsLock(boolean isLock) {
        this.isLock = isLock;
        DBManager.setFlag(DBManager.VOD, channelId, isFavorite, isLock);
    }

    /**
     * Two objects with null channelId compare equal, so content not yet given an id collapses to
     * one entry in sets and maps.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof VodChan && Objects.equals(channelId, ((VodChan) o).channelId);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(channelId);
    }
}
