package com.galtevel.playersuc.model;

/** A payment gateway's settings; gateway_status "1" = enabled. */
public class RenewGatewayItem {
    /**
     * All text; compare gateway_status with "1", not as a number.
     */
    public String gateway_status, paypal_client_id, key_method, strip_publish_key;
}
