package com.galtevel.playersuc.model;

/**
 * The font size chosen (0-3).
 */
public class RefashMessage {
    public final int position;

    /**
     * Final; the choice is fixed once the message is built.
     */
    public RefashMessage(int position) {
        this.position = position;
    }
}
