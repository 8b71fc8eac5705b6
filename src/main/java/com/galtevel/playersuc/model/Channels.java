package com.galtevel.playersuc.model;

import java.util.List;

/** Live channels of a package (channels.php). */
public class Channels {
    /**
     * Null when the answer has no "channels" key, because Gson leaves missing fields unset.
     */
    public List<Chan> channels;
}
