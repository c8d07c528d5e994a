/*
 * Holds only a SKU string, which toString shows as "SkuDetails:" followed by the SKU.
 */
package com.ixsatix.olsdk.v3.util.iab;

/**
 * A product the store sells, known by its SKU.
 */
public class SkuDetails {

    private final String sku;

    public SkuDetails(String sku) {
        this.sku = sku;
    }

    @Override
    public String toString() {
        return "SkuDetails:" + sku;
    }
}
