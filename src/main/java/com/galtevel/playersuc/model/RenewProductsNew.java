/*
 * Parsed product/post answer: status code, renewal products, and per-gateway settings.
 */
package com.galtevel.playersuc.model;

import java.util.List;

/** product/post answer; status 1 = ok. */
public class RenewProductsNew {
    public int status;
    public List<ProductInfoNew> data;
    public GatewayList gateway_list;

    public static class GatewayList {
        public RenewGatewayItem Eccpay, Paypal, Stripe;
    }
}
