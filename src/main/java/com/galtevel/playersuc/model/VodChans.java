package com.galtevel.playersuc.model;

import java.util.List;

/**
 * Films and episodes (JSON key "channels").
 */
public class VodChans {
    /**
     * Null when the answer has no "channels" key.
     */
    public List<VodChan> channels;
}
