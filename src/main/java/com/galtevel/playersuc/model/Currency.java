package com.galtevel.playersuc.model;

/** A product's price in one currency. */
public class Currency {
    public String currency;
    /**
     * Kept as the server's text, not a number; parse it before doing arithmetic.
     */
    public String price;
}
