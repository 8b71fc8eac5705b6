package com.galtevel.playersuc.model;

/** Routing look-up answer (authcheck.php): the caller's location, PayPal ids and the service hosts. */
public class IPEntry {
    public String countryCode, countryName, city, postcode, stats, id, key;
    /**
     * ApiManager builds its services on these; a null or empty one falls back to the URL stored
     * under the field's own name (for example "PayUrl"), then to the primary routing host.
     */
    public String RenewUrl, PayUrl, AuthUrl, AuthUrl2, LivechannelUrl, VodChannelUrl, UpdateUrl;
    /** Code type; only "003" may log in. */
    public String type;
}
