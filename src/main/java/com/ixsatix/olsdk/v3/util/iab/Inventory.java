/*
 * Two SKU-keyed maps that IabHelper fills from inside its package; lookups return null for a SKU
 * that was not queried or is not owned.
 */
package com.ixsatix.olsdk.v3.util.iab;

import java.util.HashMap;
import java.util.Map;

/**
 * The queried products and the user's owned purchases, by SKU.
 */
public class Inventory {

    final Map<String, SkuDetails> skus = new HashMap<String, SkuDetails>();
    final Map<String, Purchase> purchases = new HashMap<String, Purchase>();

    public SkuDetails getSkuDetails(String sku) {
        return skus.get(sku);
    }

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }
}
