package com.galtevel.playersuc.widget;

/**
 * A column of the side menu (always a View): focus moves between columns through these calls. A
 * column with nothing to restore, refresh, select or hide leaves those as they are here.
 */
public interface Container {
    default void getFocus() {
    }

    default void resumeFocus() {
    }

    default void updateView() {
    }

    /**
     * Columns without rows report index 0.
     */
    default int getSelection() {
        return 0;
    }

    default void hideIndicator() {
    }
}
