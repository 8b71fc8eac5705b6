/*
 * Copies fields one by one between the two category types, creating new objects each time.
 */
package com.galtevel.playersuc.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Converts between Cat and CatSeries (same id, name, parent and flags).
 */
public class CatUtils {

    /**
     * Only the fields both types share are copied; cover and plot stay null.
     */
    public static CatSeries Cat2CatSeries(Cat cat) {
        CatSeries series = new CatSeries();
        series.categoryId = cat.categoryId;
        series.categoryName = cat.categoryName;
        series.parentId = cat.parentId;
        series.isLock = cat.isLock;
        series.isFavorite = cat.isFavorite;
        return series;
    }

    /**
     * A new list in the same order; an empty input gives an empty list.
     */
    public static List<Cat> CatSeries2Cat(List<CatSeries> catSeries) {
        List<Cat> cats = new ArrayList<>();
        for (CatSeries s : catSeries) cats.add(new Cat(s.categoryId, s.categoryName, s.parentId, s.isLock, s.isFavorite));
        return cats;
    }
}
