package com.galtevel.playersuc.model;

import java.util.List;

/** Catch-up table of a channel (Xtream get_simple_data_table). */
public class Listings {
    /**
     * Null when the answer has no "epg_listings" key.
     */
    public List<Epg> epg_listings;
}
