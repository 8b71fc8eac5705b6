package com.galtevel.playersuc.paypal;

/** A PayPal payment whose renewal is still to be confirmed by the server (kept by AccountUtil). */
public class PayPalInfo {
    public String userToken, product_price, order_quantity, currency, old_code, order_no, product_model, product_name,
            ip_address, pay_id;
}
