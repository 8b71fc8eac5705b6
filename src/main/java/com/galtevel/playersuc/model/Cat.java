/*
 * A plain category record whose identity is its categoryId alone, so two Cats with the same id
 * count as equal even when their names or flags differ. Lists and sets therefore treat a reloaded
 * copy as the same category.
 */
package com.galtevel.playersuc.model;

import java.util.Objects;

/**
 * A category: live (parentId 200), film (202), or a sub-category (parentId = its parent's categoryId).
 */
public class Cat {
    public Long categoryId;
    public String categoryName;
    public Long parentId;
    public boolean isLock;
    public boolean isFavorite;

    public Cat() {
    }

    /**
     * Used by CatUtils to turn series back into plain categories.
     */
    public Cat(Long categoryId, String categoryName, Long parentId, boolean isLock, boolean isFavorite) {
        this.categoryId = categoryId;
        this.categoryName = categoryName;
        this.parentId = parentId;
        this.isLock = isLock;
        this.isFavorite = isFavorite;
    }

    public Long getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public Long getParentId() {
        return parentId;
    }

    @Override
    public boolean equals(Object o) {
        // Only the id is compared, and two Cats with null ids are equal.
        return o instanceof Cat && Objects.equals(categoryId, ((Cat) o).categoryId);
    }

    @Override
    public int hashCode() {
        // Consistent with equals: hashes the id alone, giving 0 when it is null.
        return Objects.hashCode(categoryId);
    }
}
