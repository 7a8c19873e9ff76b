package com.android.vending.billing.util;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the in-app billing sample's inventory: the purchases owned. */
public class Inventory {

    private final Map<String, Purchase> purchases = new HashMap<String, Purchase>();

    Inventory(Iterable<String> skus) {
        for (String sku : skus) {
            purchases.put(sku, new Purchase(sku));
        }
    }

    public boolean hasPurchase(String sku) {
        return purchases.containsKey(sku);
    }

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }
}
