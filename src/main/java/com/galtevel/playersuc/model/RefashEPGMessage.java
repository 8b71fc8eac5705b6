package com.galtevel.playersuc.model;

/**
 * Asks for the programme guide to be downloaded again (type is always 1).
 */
public class RefashEPGMessage {
    public final int type;

    /**
     * Final; the type is fixed once the message is built.
     */
    public RefashEPGMessage(int type) {
        this.type = type;
    }
}
