package com.galtevel.playersuc.model;

/**
 * A catch-up programme (Xtream get_simple_data_table epg_listings). start/end "yyyy-MM-dd HH:mm:ss",
 * the timestamps epoch seconds as decimal text.
 */
public class Epg {
    public String title;
    public String start;
    public String end;
    /**
     * Decimal epoch seconds as text; ApiManager.creatCacheUpUrl reads these with Long.decode and
     * subtracts them.
     */
    public String start_timestamp;
    public String stop_timestamp;
    /**
     * An int, so a missing key reads as 0.
     */
    public int has_archive;

    public String getTitle() {
        return title;
    }

    public String getStart() {
        return start;
    }

    public String getStart_timestamp() {
        return start_timestamp;
    }

    public String getStop_timestamp() {
        return stop_timestamp;
    }

    public int getHas_archive() {
        return has_archive;
    }
}
