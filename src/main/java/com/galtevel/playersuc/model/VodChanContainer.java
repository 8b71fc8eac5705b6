/*
 * Wraps films one to one so that list rows hold a VodChan. convertVodChannel builds those rows in
 * bulk.
 */
package com.galtevel.playersuc.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of the film list (VodChanViewNew).
 */
public class VodChanContainer {
    private final VodChan vodChan;

    public VodChanContainer(VodChan vodChan) {
        this.vodChan = vodChan;
    }

    public VodChan getVodChan() {
        return vodChan;
    }

    /**
     * Keeps the input order, one container per element; a null list throws NullPointerException
     * from the loop.
     */
    public static List<VodChanContainer> convertVodChannel(List<VodChan> vodChans) {
        List<VodChanContainer> list = new ArrayList<>();
        for (VodChan vodChan : vodChans) list.add(new VodChanContainer(vodChan));
        return list;
    }
}
