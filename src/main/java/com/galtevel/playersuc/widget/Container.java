package com.galtevel.playersuc.widget;

/**
 * A column of the side menu (always a View): focus moves between columns through these calls.
 */
public interface Container {
    void getFocus();

    void resumeFocus();

    void updateView();

    int getSelection();

    void hideIndicator();
}
