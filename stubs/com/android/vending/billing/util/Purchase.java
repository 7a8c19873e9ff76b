package com.android.vending.billing.util;

/** Stand-in for the in-app billing sample's purchase: the product bought. */
public class Purchase {

    private final String sku;

    Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
