package com.galtevel.playersuc.model;

import java.util.List;

/** Films of a package (channels.php on the VOD host). */
public class VodChannels {
    /**
     * Null when the answer has no "channels" key.
     */
    public List<VodChan> channels;
}
