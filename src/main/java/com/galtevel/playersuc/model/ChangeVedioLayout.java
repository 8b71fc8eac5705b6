/*
 * Carries the screen-size choice as an immutable position value.
 */
package com.galtevel.playersuc.model;

/**
 * The screen size chosen (0-3).
 */
public class ChangeVedioLayout {
    public final int position;

    public ChangeVedioLayout(int position) {
        this.position = position;
    }
}
