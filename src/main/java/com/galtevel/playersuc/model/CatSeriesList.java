/*
 * Wrapper whose data list holds the series of one reply.
 */
package com.galtevel.playersuc.model;

import java.util.List;

public class CatSeriesList {
    public List<CatSeries> data;
}
