package com.galtevel.playersuc.model;

import java.util.Objects;

/**
 * A series (parentId 201). Its episodes are VodChans of type "series" whose catId is this categoryId.
 */
public class CatSeries {
    public Long categoryId;
    public String categoryName;
    public Long parentId;
    /**
     * cover and plot exist only here, and CatUtils does not carry them in either direction.
     */
    public String cover;
    public String plot;
    public boolean isLock;
    public boolean isFavorite;

    public Long getCategoryId() {
        return categoryId;
    }

    public Long getParentId() {
        return parentId;
    }

    @Override
    public boolean equals(Object o) {
        // Equality uses categoryId alone and never matches a Cat with the same id.
        return o instanceof CatSeries && Objects.equals(categoryId, ((CatSeries) o).categoryId);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(categoryId);
    }
}
