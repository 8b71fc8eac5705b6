package com.galtevel.playersuc.model;

import java.util.List;
import java.util.Map;

/** A series' episodes by season number (Xtream get_series_info). */
public class SeriesEpisodes {
    /**
     * Season keys are text, so "10" sorts before "2" unless they are compared as numbers.
     */
    public Map<String, List<VodChan>> episodes;
}
