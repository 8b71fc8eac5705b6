package com.galtevel.playersuc.model;

/**
 * The decoder chosen (its row in DecodeSetView).
 */
public class DecodeMessage {
    /**
     * Final; the row is fixed once the message is built.
     */
    public final int position;

    public DecodeMessage(int position) {
        this.position = position;
    }
}
