package com.galtevel.playersuc.model;

/**
 * A programme of today's guide. Times are XMLTV style "yyyyMMddHHmmss +0000".
 */
public class EpgProgrammeInfo {
    public String channelTitle;
    public String title;
    /**
     * Compared as text (DBManager orders by startTime); fixed-width digits put the most
     * significant part first, so text order is time order while the offsets match.
     */
    public String startTime;
    public String endTime;

    public String getStartTime() {
        return startTime;
    }
}
