package com.galtevel.playersuc.model;

import java.util.List;

/** A renewal product (product/post). */
public class ProductInfoNew {
    /**
     * Names match the JSON keys as spelt (produc_*); Gson maps by field name, so renaming a field
     * breaks parsing.
     */
    public String produc_name;
    public String produc_sku;
    /** "QHDTV", "SUBTV", ... */
    public String produc_type;
    /** Months of validity, numeric. */
    public String produc_valid;
    /** Default currency. */
    public String currency;
    public List<Currency> price_by_currency;
}
